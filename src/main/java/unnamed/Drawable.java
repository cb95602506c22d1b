package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Something an ItemGroup lays out in a row: it knows its size and draws itself at a top-left point.
 */
public interface Drawable {
   int getWidth();

   int getHeight();

   void draw(Graphics graphics, int x, int y);
}
