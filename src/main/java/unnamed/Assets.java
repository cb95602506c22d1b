package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * Images by asset id, loaded from "/img/<id>.png" on first use and kept until dropped, and the
 * text table of the current language. Each language is a plain UTF-8 resource "/lang/<code>.txt"
 * of "id=text" lines; "/lang/languages.txt" lists the languages as "code=name" lines.
 */
public final class Assets {
   /**
    * Asset ids run from 0 to 124.
    */
   static final int COUNT = 125;
   private static Image[] images = new Image[COUNT];
   private static String[] texts = new String[0];
   private static String[] codes;
   private static String[] names;

   /**
    * The image of asset id, loaded on first use. Ids with no image give null.
    */
   public static Image getImage(int id) {
      if (id < 0 || id >= COUNT) {
         return null;
      }

      if (images[id] == null) {
         try {
            InputStream in = Assets.class.getResourceAsStream("/img/" + id + ".png");
            if (in != null) {
               images[id] = Image.createImage(in);
               in.close();
            }
         } catch (Exception e) {
         }
      }

      return images[id];
   }

   public static int getWidth(int id) {
      Image image = getImage(id);
      return image == null ? 0 : image.getWidth();
   }

   public static int getHeight(int id) {
      Image image = getImage(id);
      return image == null ? 0 : image.getHeight();
   }

   /**
    * Left X that centres asset id on the screen.
    */
   public static int getCenterX(int id) {
      return Game.getWidth() - getWidth(id) >> 1;
   }

   /**
    * false drops the cached image, so it is loaded again on its next use; true loads it now.
    */
   public static void setLoaded(int id, boolean loaded) {
      if (id < 0 || id >= COUNT) {
         return;
      }

      if (loaded) {
         getImage(id);
      } else {
         images[id] = null;
      }
   }

   /**
    * Drops every cached image. The id names the build whose images go (Board.buildId()); images
    * are not kept by build, so all of them are dropped and load again on their next use.
    */
   public static void unload(int id) {
      images = new Image[COUNT];
   }

   /**
    * Text id of the current language, or null when the table has no such id.
    */
   public static String getString(int id) {
      return id >= 0 && id < texts.length ? texts[id] : null;
   }

   public static int getLanguageCount() {
      return getLanguageNames().length;
   }

   public static String[] getLanguageNames() {
      if (names == null) {
         Vector keys = new Vector();
         Vector values = new Vector();
         parse(read("/lang/languages.txt"), keys, values);
         codes = new String[keys.size()];
         names = new String[values.size()];
         keys.copyInto(codes);
         values.copyInto(names);
      }

      return names;
   }

   /**
    * Loads the text table of language index (0 when out of range) and returns its code, such as
    * "en" or "fr".
    */
   public static String loadLanguage(int index) {
      getLanguageNames();
      if (index < 0 || index >= codes.length) {
         index = 0;
      }

      Vector keys = new Vector();
      Vector values = new Vector();
      parse(read("/lang/" + codes[index] + ".txt"), keys, values);
      int[] ids = new int[keys.size()];
      int count = 0;
      for(int i = 0; i < ids.length; ++i) {
         ids[i] = Integer.parseInt((String)keys.elementAt(i));
         if (ids[i] >= count) {
            count = ids[i] + 1;
         }
      }

      texts = new String[count];
      for(int i = 0; i < ids.length; ++i) {
         texts[ids[i]] = (String)values.elementAt(i);
      }

      return codes[index];
   }

   /**
    * Splits "key=text" lines. The key is trimmed; the text is kept as written, trailing spaces
    * included. Empty lines and lines without '=' are skipped.
    */
   private static void parse(String s, Vector keys, Vector values) {
      int start = 0;
      while(start < s.length()) {
         int end = s.indexOf('\n', start);
         if (end < 0) {
            end = s.length();
         }

         String line = s.substring(start, end);
         if (line.endsWith("\r")) {
            line = line.substring(0, line.length() - 1);
         }

         int split = line.indexOf('=');
         if (split > 0) {
            keys.addElement(line.substring(0, split).trim());
            values.addElement(line.substring(split + 1));
         }

         start = end + 1;
      }

   }

   /**
    * The resource at path as UTF-8 text; "" when it is missing.
    */
   private static String read(String path) {
      try {
         InputStream in = Assets.class.getResourceAsStream(path);
         ByteArrayOutputStream out = new ByteArrayOutputStream();
         byte[] buffer = new byte[512];
         int n;
         while((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
         }

         in.close();
         return new String(out.toByteArray(), "UTF-8");
      } catch (Exception e) {
         return "";
      }
   }
}
