package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A button: an asset image, optionally with a centred text label or with rows of drawables on
 * it. It is tapped by pointer (handlePointer, onDrag) or fired from the keys by MenuNavigator.
 * fire hands its id to its listener, or else to the action the id names.
 *
 * enabled: it can be selected and tapped (a disabled one is drawn shaded). active: it shows and
 * takes input at all (an inactive one is neither drawn nor fired). visible: MenuNavigator skips it
 * when false.
 */
public final class Widget {
   public int id;
   public boolean enabled = true;
   public boolean visible = true;
   public boolean active = true;
   public boolean focused;
   /**
    * Drawn with the focus mark although no list focuses it (the dialog's OK).
    */
   public boolean highlighted;
   /**
    * Set by handlePointer when a press inside was released inside.
    */
   public boolean triggered;
   /**
    * Set by onDrag when a tap was completed; refresh then runs it.
    */
   public boolean dirty;
   /**
    * Extra margin around the image that still counts as a hit.
    */
   public int padding;
   public Font font;
   public Listener listener;
   public Widget previous;
   public Widget next;
   public Widget left;
   public Widget right;
   private int x;
   private int y;
   private int assetId;
   private String label;
   private ItemGroup[] rows;
   /**
    * A pointer press that started inside and has not been released.
    */
   private boolean pressed;
   /**
    * Held down by the fire key (MenuNavigator); kept apart from the pointer's press, which it
    * clears every frame.
    */
   private boolean held;
   private int labelX;
   private int labelY;
   private int hAlign;
   private int vAlign;
   private int overlayId = -1;
   private int overlayY;
   private int gridCol;
   private int gridRow;
   private int gridValue;

   /**
    * An image button. x == -2 centres it on the screen. The two -1 arguments every caller passes
    * are not used.
    */
   public Widget(int x, int y, int assetId, int unused1, int unused2, int id) {
      this.assetId = assetId;
      this.id = id;
      this.setPosition(x, y);
   }

   /**
    * A button with the text of textId as its label.
    */
   public Widget(int x, int y, int assetId, int unused1, int unused2, int id, Font font, int textId) {
      this(x, y, assetId, unused1, unused2, id, font, Assets.getString(textId));
   }

   /**
    * A button with a label. With assetId -1 it is the label alone.
    */
   public Widget(int x, int y, int assetId, int unused1, int unused2, int id, Font font, String text) {
      this.assetId = assetId;
      this.id = id;
      this.font = font;
      this.label = text;
      this.setPosition(x, y);
   }

   /**
    * A button with rows of drawables stacked and centred on it.
    */
   public Widget(ItemGroup[] rows, int x, int y, int assetId, int unused1, int unused2, int id) {
      this.rows = rows;
      this.assetId = assetId;
      this.id = id;
      this.setPosition(x, y);
   }

   private int getWidth() {
      int w = 0;
      if (this.assetId != -1) {
         w = Assets.getWidth(this.assetId);
      }

      if (this.label != null && this.font != null && this.font.stringWidth(this.label) > w) {
         w = this.font.stringWidth(this.label);
      }

      for(int i = 0; this.rows != null && i < this.rows.length; ++i) {
         if (this.rows[i].width > w) {
            w = this.rows[i].width;
         }
      }

      return w;
   }

   private int getHeight() {
      int h = 0;
      if (this.assetId != -1) {
         h = Assets.getHeight(this.assetId);
      }

      if (this.label != null && this.font != null && this.font.getHeight() > h) {
         h = this.font.getHeight();
      }

      return h;
   }

   /**
    * x == -2 centres the widget on the screen.
    */
   public void setPosition(int x, int y) {
      this.x = x == -2 ? Game.getWidth() - this.getWidth() >> 1 : x;
      this.y = y;
   }

   public int getX() {
      return this.x;
   }

   /**
    * Horizontal and vertical anchor of the label (Graphics LEFT, RIGHT, TOP or BOTTOM; anything
    * else centres). -1 leaves that one as it is.
    */
   public void setAlignment(int h, int v) {
      if (h != -1) {
         this.hAlign = h;
      }

      if (v != -1) {
         this.vAlign = v;
      }

   }

   public void setLabelOffset(int dx, int dy) {
      this.labelX = dx;
      this.labelY = dy;
   }

   /**
    * An asset drawn centred over the button, dy below its centre (the lock of a locked level).
    */
   public void setOverlay(int assetId, int dy) {
      this.overlayId = assetId;
      this.overlayY = dy;
   }

   /**
    * The values handed to the listener when the widget fires.
    */
   public void setGridPosition(int col, int row, int value) {
      this.gridCol = col;
      this.gridRow = row;
      this.gridValue = value;
   }

   public void setEnabled(boolean enabled) {
      this.enabled = enabled;
   }

   /**
    * Shows the widget and lets it take input, or hides it from both.
    */
   public void setActive(boolean active) {
      this.active = active;
      this.enabled = active;
   }

   public void setPressed(boolean pressed) {
      this.held = pressed;
   }

   private boolean contains(int px, int py) {
      return px >= this.x - this.padding && py >= this.y - this.padding && px < this.x + this.getWidth() + this.padding && py < this.y + this.getHeight() + this.padding;
   }

   /**
    * type 1 press, 2 drag, 3 release. A release inside after a press inside sets triggered;
    * every other event clears it.
    */
   public void handlePointer(int type, int px, int py) {
      this.triggered = false;
      if (!this.active || !this.enabled) {
         this.pressed = false;
         return;
      }

      boolean inside = this.contains(px, py);
      switch(type) {
      case 1:
         this.pressed = inside;
         break;
      case 2:
         this.pressed = this.pressed && inside;
         break;
      case 3:
         this.triggered = this.pressed && inside;
         this.pressed = false;
         break;
      default:
         break;
      }

   }

   /**
    * The dialog's pointer path: as handlePointer, and a completed tap marks the widget dirty.
    */
   public void onDrag(int type, int px, int py) {
      this.handlePointer(type, px, py);
      this.dirty = this.triggered;
   }

   /**
    * Runs a completed tap or a fire key: the widget fires if it is enabled and active.
    */
   public void refresh() {
      this.dirty = false;
      this.triggered = false;
      if (this.enabled && this.active) {
         this.fire();
      }

   }

   /**
    * Hands the id to the listener, or runs the action the id names. 34 to 36 (the shop offers)
    * and ids with no action do nothing.
    */
   public void fire() {
      if (!this.active) {
         return;
      }

      SoundPlayer.play(5, false);
      if (this.listener != null) {
         this.listener.onWidgetEvent(this, this.gridCol, this.gridRow, this.gridValue, true);
         return;
      }

      switch(this.id) {
      case 0:
         BaseCanvas.showScreen(14);
         break;
      case 1:
         BaseCanvas.applySelection(1);
         break;
      case 3:
      case 16:
         Music.buyLives();
         break;
      case 7:
      case 12:
      case 22:
      case 31:
         Board.onCommand(this.id);
         break;
      case 8:
      case 9:
      case 10:
      case 11:
      case 15:
         SceneController.requestAction(this.id);
         break;
      case 23:
         BaseCanvas.showScreen(9);
         break;
      case 33:
         GameMenu.setPendingAction(14);
         BaseCanvas.showScreen(11);
         break;
      default:
         GameMenu.handleAction(this.id);
         break;
      }

   }

   /**
    * Draws the image, the rows or the label on it, the overlay, a shade when disabled and a frame
    * when focused, highlighted or pressed. Inactive widgets are not drawn.
    */
   public void paint(Graphics graphics) {
      if (!this.active || !this.visible) {
         return;
      }

      int w = this.getWidth();
      int h = this.getHeight();
      if (this.assetId != -1) {
         Game.drawAsset(graphics, this.assetId, this.x, this.y, 0);
      }

      if (this.rows != null) {
         int total = 0;
         for(int i = 0; i < this.rows.length; ++i) {
            total += this.rows[i].height;
         }

         int rowY = this.y + (h - total >> 1);
         for(int i = 0; i < this.rows.length; ++i) {
            this.rows[i].paint(graphics, this.x + (w - this.rows[i].width >> 1), rowY);
            rowY += this.rows[i].height;
         }
      }

      if (this.label != null && this.font != null) {
         int textW = this.font.stringWidth(this.label);
         int textX = this.x + (w - textW >> 1);
         if (this.hAlign == Graphics.LEFT) {
            textX = this.x;
         } else if (this.hAlign == Graphics.RIGHT) {
            textX = this.x + w - textW;
         }

         int textY = this.y + (h - this.font.getHeight() >> 1);
         if (this.vAlign == Graphics.TOP) {
            textY = this.y;
         } else if (this.vAlign == Graphics.BOTTOM) {
            textY = this.y + h - this.font.getHeight();
         }

         this.font.drawString(graphics, this.label, textX + this.labelX, textY + this.labelY);
      }

      if (this.overlayId != -1) {
         Game.drawAsset(graphics, this.overlayId, this.x + (w - Assets.getWidth(this.overlayId) >> 1), this.y + (h - Assets.getHeight(this.overlayId) >> 1) + this.overlayY, 0);
      }

      if (!this.enabled) {
         // Every other row in grey shades a disabled button.
         graphics.setColor(0x808080);
         for(int row = this.y; row < this.y + h; row += 2) {
            graphics.drawLine(this.x, row, this.x + w - 1, row);
         }
      }

      if (this.focused || this.highlighted || this.pressed || this.held) {
         graphics.setColor(0xFFFFFF);
         graphics.drawRect(this.x - 1, this.y - 1, w + 1, h + 1);
      }

   }
}
