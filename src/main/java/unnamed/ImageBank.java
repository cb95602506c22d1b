package unnamed;

import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * Frame sets by id, each frame a resource "/img/f<id>_<frame>.png". Ids 0-20 are the tile types
 * (frame 0 is the tile; the further frames animate the key cursor); the effect sets are 18 the
 * burst, 19 the wave band, 25 the particle and 24 the pop.
 */
public final class ImageBank {
   private static final int COUNT = 26;
   /**
    * The effect sets in the order load takes them, the ones the board cannot do without first.
    */
   private static final int[] EFFECTS = {18, 19, 25, 24};
   private static Image[][] sets;

   /**
    * The frames of set id, or null when it is not loaded. The tile sets load on first use; the
    * effect sets only through load.
    */
   public static Image[] get(int id) {
      if (sets == null) {
         sets = new Image[COUNT][];
         for(int i = 0; i < COUNT; ++i) {
            if (!isEffect(i)) {
               sets[i] = loadFrames(i);
            }
         }
      }

      return id >= 0 && id < COUNT ? sets[id] : null;
   }

   /**
    * Loads the tile sets and the first count effect sets; the others are dropped.
    */
   public static void load(int count) {
      get(0);
      for(int i = 0; i < EFFECTS.length; ++i) {
         sets[EFFECTS[i]] = i < count ? loadFrames(EFFECTS[i]) : null;
      }

   }

   public static void release() {
      sets = null;
   }

   private static boolean isEffect(int id) {
      for(int i = 0; i < EFFECTS.length; ++i) {
         if (EFFECTS[i] == id) {
            return true;
         }
      }

      return false;
   }

   /**
    * Reads frames 0, 1, ... of set id until one is missing; null when there is no frame 0.
    */
   private static Image[] loadFrames(int id) {
      Vector frames = new Vector();
      try {
         InputStream in;
         while((in = ImageBank.class.getResourceAsStream("/img/f" + id + "_" + frames.size() + ".png")) != null) {
            frames.addElement(Image.createImage(in));
            in.close();
         }
      } catch (Exception e) {
      }

      if (frames.size() == 0) {
         return null;
      }

      Image[] result = new Image[frames.size()];
      frames.copyInto(result);
      return result;
   }
}
