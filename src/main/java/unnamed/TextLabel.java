/*
 * A Drawable wrapping one string and Font, built from literal text or an Assets string id and a
 * Font or font id, with font 2 as the default. The size is measured once at construction and
 * cached; since neither text nor font can change afterwards, getWidth and getHeight stay in step
 * with draw.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class TextLabel implements Drawable {
   private Font font;
   private String text;
   private int width;
   private int height;

   public TextLabel(String text) {
      this.font = Font.get(2);
      this.text = text;
      this.measure();
   }

   public TextLabel(String text, Font font) {
      this.font = font;
      this.text = text;
      this.measure();
   }

   public TextLabel(int textId, Font font) {
      this.font = font;
      this.text = Assets.getString(textId);
      this.measure();
   }

   public TextLabel(int textId, int fontId) {
      this.font = Font.get(fontId);
      this.text = Assets.getString(textId);
      this.measure();
   }

   public TextLabel(String text, int fontId) {
      this.font = Font.get(fontId);
      this.text = text;
      this.measure();
   }

   private void measure() {
      // With a null text or font the size stays 0 by 0.
      if (this.text != null && this.font != null) {
         this.width = this.font.stringWidth(this.text);
         this.height = this.font.getHeight();
      }

   }

   public final int getHeight() {
      return this.height;
   }

   public final int getWidth() {
      return this.width;
   }

   public final void draw(Graphics graphics, int x, int y) {
      this.font.drawString(graphics, this.text, x, y);
   }
}
