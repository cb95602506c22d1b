package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The game's fonts over the phone's system fonts, each with its colour. Ids: 0 bold medium white,
 * 1 bold large yellow, 2 plain medium white, 3 plain small light yellow. The number font (digits
 * on the status strip and the board) is bold small white.
 */
public final class Font {
   private static Font[] fonts;
   private static Font digits;
   private final javax.microedition.lcdui.Font font;
   private final int color;
   /**
    * Width of a wide character, used as a spacing unit.
    */
   public int charWidth;

   private Font(int style, int size, int color) {
      this.font = javax.microedition.lcdui.Font.getFont(javax.microedition.lcdui.Font.FACE_SYSTEM, style, size);
      this.color = color;
      this.charWidth = this.font.charWidth('M');
   }

   public static Font get(int id) {
      if (fonts == null) {
         fonts = new Font[]{
            new Font(javax.microedition.lcdui.Font.STYLE_BOLD, javax.microedition.lcdui.Font.SIZE_MEDIUM, 0xFFFFFF),
            new Font(javax.microedition.lcdui.Font.STYLE_BOLD, javax.microedition.lcdui.Font.SIZE_LARGE, 0xFFE040),
            new Font(javax.microedition.lcdui.Font.STYLE_PLAIN, javax.microedition.lcdui.Font.SIZE_MEDIUM, 0xFFFFFF),
            new Font(javax.microedition.lcdui.Font.STYLE_PLAIN, javax.microedition.lcdui.Font.SIZE_SMALL, 0xFFE690)
         };
      }

      return fonts[id];
   }

   public int getHeight() {
      return this.font.getHeight();
   }

   public int stringWidth(String s) {
      return this.font.stringWidth(s);
   }

   /**
    * Left X that centres s on the screen.
    */
   public int centerX(String s) {
      return Game.getWidth() - this.stringWidth(s) >> 1;
   }

   /**
    * Draws s with its top-left corner at x, y. A null graphics or string draws nothing.
    */
   public void drawString(Graphics g, String s, int x, int y) {
      if (g != null && s != null) {
         g.setFont(this.font);
         g.setColor(this.color);
         g.drawString(s, x, y, Graphics.TOP | Graphics.LEFT);
      }
   }

   private static Font getDigits() {
      if (digits == null) {
         digits = new Font(javax.microedition.lcdui.Font.STYLE_BOLD, javax.microedition.lcdui.Font.SIZE_SMALL, 0xFFFFFF);
      }

      return digits;
   }

   public static void drawDigits(Graphics g, String s, int x, int y) {
      getDigits().drawString(g, s, x, y);
   }

   public static int digitsWidth(String s) {
      return getDigits().stringWidth(s);
   }

   public static int getDigitHeight() {
      return getDigits().getHeight();
   }
}
