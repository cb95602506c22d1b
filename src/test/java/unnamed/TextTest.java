/*
 * Checks the game's text and sound resources and switching to French. The listed text ids must
 * give non-blank strings in both language tables. Every name in SoundNames must resolve to a WAV
 * resource under /snd. The French test picks each language on screen 24 as a player would, paints
 * the main menu it leads to, and compares pixels. Each test that changes the language sets English
 * back in a finally block, so the other tests see English screens.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.util.Arrays;
import java.util.Vector;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

public class TextTest {
   /** Every text id the code reads (getString, TextLabel and Widget text ids, screen titles). */
   private static final int[] IDS = {1, 2, 3, 4, 5, 6, 7, 8, 10, 11, 12, 15, 16, 17, 18, 19, 20, 25, 26, 27, 28, 29, 30, 31,
      32, 34, 35, 36, 37, 38, 39, 40, 41, 45, 46, 47, 70, 71, 74, 76, 77, 78, 79, 80, 81, 83, 84, 85, 86, 87, 88, 89, 90, 91,
      92, 93, 95, 96, 97, 98, 99, 100, 101, 103, 104, 105, 106, 109, 110, 111, 112, 143, 144, 145};

   @BeforeClass
   public static void boot() {
      Host.boot();
   }

   @Test
   public void bothTablesHoldEveryTextTheCodeReads() {
      synchronized (BaseCanvas.class) {
         try {
            // There must be exactly two tables, coded "en" then "fr"; the finally block reloads
            // table 0 and passes its code to setLocale.
            assertEquals(2, Assets.getLanguageCount());
            for (int language = 0; language < 2; language++) {
               String code = Assets.loadLanguage(language);
               assertEquals(language == 0 ? "en" : "fr", code);
               for (int id : IDS) {
                  String text = Assets.getString(id);
                  assertTrue(code + " text " + id, text != null && text.trim().length() > 0);
               }
            }
         } finally {
            GameMenu.setLocale(Assets.loadLanguage(0));
         }
      }
   }

   @Test
   public void everySoundTheCodeNamesHasItsResource() throws Exception {
      for (String name : SoundNames.soundNames) {
         // The path is resolved from the classpath root; a null stream means the sound is missing,
         // and each stream that is found is closed.
         InputStream in = SoundPlayer.class.getResourceAsStream("/snd/" + name + ".wav");
         assertNotNull(name, in);
         in.close();
      }
   }

   @Test
   public void aScreenPaintedAfterChoosingFrenchShowsFrenchText() {
      synchronized (BaseCanvas.class) {
         // Setting 1 holds the chosen language and is put back in the finally block, together with
         // language 0 and screen 9.
         int saved = Music.getValue(1);
         try {
            Image english = chooseAndPaint(0);
            Image french = chooseAndPaint(1);
            assertEquals("fr", GameMenu.getLocale());
            Image englishAgain = chooseAndPaint(0);
            assertEquals("en", GameMenu.getLocale());
            // Two English paints must match pixel for pixel, and the French paint must differ from
            // them.
            assertTrue("English paints alike", Arrays.equals(pixels(english), pixels(englishAgain)));
            assertFalse("French paints otherwise", Arrays.equals(pixels(english), pixels(french)));
         } finally {
            BaseCanvas.setLanguage(0);
            Music.setValue(1, saved, true);
            BaseCanvas.showScreen(9);
         }
      }
   }

   /** Picks language i on the language list as a player does, then paints the main menu it leads to. */
   private static Image chooseAndPaint(int i) {
      BaseCanvas.showScreen(24);
      Vector list = GameMenu.getList(1);
      Vector choices = new Vector();
      // Only widgets with a listener count as choices, so i counts the widgets that react to a
      // tap.
      for (int k = 0; k < list.size(); k++) {
         if (((Widget) list.elementAt(k)).listener != null) {
            choices.addElement(list.elementAt(k));
         }
      }
      ((Widget) choices.elementAt(i)).fire();
      assertEquals(9, BaseCanvas.getScreen());
      // For example, French (i = 1) is stored as 2.
      assertEquals("language i kept as i + 1", i + 1, Music.getValue(1));
      // Sets lives to 4 and drains pending gold and lives until nothing is pending, so each paint
      // shows the same settled status strip.
      Music.setValue(3, 4, false);
      while (Music.hasPendingChanges()) {
         Music.getPendingScore();
         Music.getPendingLives();
      }
      return Host.paint();
   }

   private static int[] pixels(Image image) {
      int[] rgb = new int[240 * 320];
      image.getRGB(rgb, 0, 240, 0, 0, 240, 320);
      return rgb;
   }
}
