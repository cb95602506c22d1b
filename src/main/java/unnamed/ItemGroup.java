package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * A row of drawables laid out left to right. width is the sum of their widths and height the
 * tallest of them.
 */
public final class ItemGroup {
   public int width;
   public int height;
   private Vector items = new Vector();

   public void add(Drawable item) {
      this.items.addElement(item);
      this.width += item.getWidth();
      if (item.getHeight() > this.height) {
         this.height = item.getHeight();
      }

   }

   /**
    * Adds the items in order. Null slots are skipped.
    */
   public static void addAll(ItemGroup group, Drawable[] items) {
      for(int i = 0; i < items.length; ++i) {
         if (items[i] != null) {
            group.add(items[i]);
         }
      }

   }

   /**
    * Empties the slots of an array whose items were painted once.
    */
   public static void releaseAll(Drawable[] items) {
      for(int i = 0; i < items.length; ++i) {
         items[i] = null;
      }

   }

   /**
    * Left X that centres the row on the screen.
    */
   public int getCenteredX() {
      return Game.getWidth() - this.width >> 1;
   }

   /**
    * Draws the items from (x, y), each centred vertically in the row's height.
    */
   public void paint(Graphics graphics, int x, int y) {
      for(int i = 0; i < this.items.size(); ++i) {
         Drawable item = (Drawable)this.items.elementAt(i);
         item.draw(graphics, x, y + (this.height - item.getHeight() >> 1));
         x += item.getWidth();
      }

   }
}
