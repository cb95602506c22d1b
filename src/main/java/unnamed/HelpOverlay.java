package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The picture in the box (asset 81) that GameMenu.paintHelp draws: the five plain tile colours in
 * a row across the upper part of the box, above the score paintHelp writes at 75 percent of it.
 */
public final class HelpOverlay {
   public static void paint(Graphics graphics) {
      Image[] tiles = new Image[5];
      int width = 0;
      for(int i = 0; i < 5; ++i) {
         Image[] frames = ImageBank.get(i);
         if (frames != null && frames.length > 0 && frames[0] != null) {
            tiles[i] = frames[0];
            width += frames[0].getWidth();
         }
      }

      int x = Game.getWidth() - width >> 1;
      int y = MathUtil.percentOf(26, Game.getHeight()) + MathUtil.percentOf(20, Assets.getHeight(81));
      for(int i = 0; i < 5; ++i) {
         if (tiles[i] != null) {
            Game.drawImage(graphics, tiles[i], x, y, 0);
            x += tiles[i].getWidth();
         }
      }

   }
}
