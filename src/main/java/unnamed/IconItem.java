/*
 * Wraps one asset id as a Drawable whose size and drawing come from Assets, so an id without an
 * image measures zero by zero and draws nothing.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * One asset image as a Drawable.
 */
public final class IconItem implements Drawable {
   private int assetId;

   public IconItem(int assetId) {
      this.assetId = assetId;
   }

   public final int getWidth() {
      return Assets.getWidth(this.assetId);
   }

   public final int getHeight() {
      return Assets.getHeight(this.assetId);
   }

   /**
    * Anchors at the top-left corner; a null graphics draws nothing.
    */
   public final void draw(Graphics graphics, int x, int y) {
      Game.drawAsset(graphics, this.assetId, x, y, 0);
   }
}
