package unnamed;

import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Integer helpers: percentages, random numbers, rectangles, colours, sorting, and wrapping and
 * drawing lines of text.
 */
public final class MathUtil {
   private static Random random = new Random();

   /**
    * p percent of v, rounded toward zero: percentOf(25, 320) = 80.
    */
   public static int percentOf(int p, int v) {
      return v * p / 100;
   }

   /**
    * A number from from up to to, to excluded: random(0, 5) gives 0 to 4. An empty range (to not
    * above from) gives from.
    */
   public static int random(int from, int to) {
      if (to <= from) {
         return from;
      }

      return from + random.nextInt(to - from);
   }

   public static void setSeed(long seed) {
      random.setSeed(seed);
   }

   /**
    * A fresh seed drawn from the generator itself, so each reseed gives different draws.
    */
   public static long nextSeed() {
      return random.nextLong();
   }

   /**
    * rect holds x, y, width, height.
    */
   public static boolean contains(int[] rect, int x, int y) {
      return contains(rect, 0, x, y);
   }

   /**
    * The rectangle is the four values x, y, width, height starting at buf[off].
    */
   public static boolean contains(int[] buf, int off, int x, int y) {
      return x >= buf[off] && y >= buf[off + 1] && x < buf[off] + buf[off + 2] && y < buf[off + 1] + buf[off + 3];
   }

   public static void setRect(int[] rect, int x, int y, int width, int height) {
      rect[0] = x;
      rect[1] = y;
      rect[2] = width;
      rect[3] = height;
   }

   public static int rgb(int r, int g, int b) {
      return (r & 255) << 16 | (g & 255) << 8 | b & 255;
   }

   /**
    * Sorts highest first, so a best-score table keeps its best entries at the front.
    */
   public static void sort(int[] values) {
      for(int i = 1; i < values.length; ++i) {
         int v = values[i];
         int j = i - 1;
         while(j >= 0 && values[j] < v) {
            values[j + 1] = values[j];
            --j;
         }

         values[j + 1] = v;
      }

   }

   /**
    * Appends to out the lines of s that fit width in font, breaking at spaces and at '\n'. A word
    * wider than width gets a line of its own.
    */
   public static void wrapText(Vector out, Font font, String s, int width) {
      if (s == null) {
         return;
      }

      int start = 0;
      while(start <= s.length()) {
         int end = s.indexOf('\n', start);
         if (end < 0) {
            end = s.length();
         }

         String line = "";
         int pos = start;
         while(pos < end) {
            int space = s.indexOf(' ', pos);
            if (space < 0 || space > end) {
               space = end;
            }

            String word = s.substring(pos, space);
            String joined = line.length() == 0 ? word : line + " " + word;
            if (line.length() > 0 && font.stringWidth(joined) > width) {
               out.addElement(line);
               line = word;
            } else {
               line = joined;
            }

            pos = space + 1;
         }

         if (line.length() > 0) {
            out.addElement(line);
         }

         start = end + 1;
      }

   }

   /**
    * Draws the lines centred on the screen from y down, one font height apart. Returns the Y
    * below the last line. A null graphics only measures.
    */
   public static int drawLines(Graphics graphics, Vector lines, Font font, int y) {
      for(int i = 0; i < lines.size(); ++i) {
         String line = (String)lines.elementAt(i);
         if (graphics != null) {
            font.drawString(graphics, line, font.centerX(line), y);
         }

         y += font.getHeight();
      }

      return y;
   }

   /**
    * Draws the lines centred within [x, x + width] from y down. They overlap by one pixel, as the
    * title bar sizes them. Returns the Y below the last line. A null graphics only measures.
    */
   public static int drawLinesIn(Graphics graphics, Vector lines, Font font, int y, int x, int width) {
      for(int i = 0; i < lines.size(); ++i) {
         String line = (String)lines.elementAt(i);
         if (graphics != null) {
            font.drawString(graphics, line, x + (width - font.stringWidth(line) >> 1), y);
         }

         y += font.getHeight() - 1;
      }

      return y;
   }

   /**
    * A bar: the back colour over the whole rectangle, then the fill colour over percent of its
    * width (at most all of it). parts (the ProgressBar passes 8) is not needed by this plain bar.
    */
   public static void drawBar(Graphics graphics, int x, int y, int width, int height, int back, int fill, int percent, int parts) {
      if (percent > 100) {
         percent = 100;
      }

      graphics.setColor(back);
      graphics.fillRect(x, y, width, height);
      graphics.setColor(fill);
      graphics.fillRect(x, y, percentOf(percent, width), height);
   }
}
