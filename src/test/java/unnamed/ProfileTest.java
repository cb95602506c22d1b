/*
 * Tests the profile kept by Music: saved progress, the lives counter with its refill wait, buying
 * lives for gold, and gold climbing on the status strip. Each test works under the loop's lock, so
 * the loop never sees the profile part-way through a change. The first test saves values, wipes
 * them in memory, and checks that load() brings them back. The lives test paints the status strip
 * to inspect the refill image, then moves the private refillStart back through reflection instead
 * of waiting.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

public class ProfileTest {
   @BeforeClass
   public static void boot() {
      Host.boot();
   }

   @Test
   public void progressSurvivesARestart() {
      synchronized (BaseCanvas.class) {
         // Values are written with true as the last argument, then the arrays are replaced and the
         // values zeroed with false; load() must restore 77 gold, 2 lives, level 5 and its score,
         // and level 0 must also come back unlocked.
         Music.unlockedLevels[5] = true;
         Music.scores[5] = 4321;
         Music.setValue(3, 2, true);
         Music.setValue(2, 77, true);
         Music.unlockedLevels = new boolean[20];
         Music.scores = new int[20];
         Music.setValue(2, 0, false);
         Music.setValue(3, 0, false);
         Music.load();
         assertEquals(77, Music.getValue(2));
         assertEquals(2, Music.getValue(3));
         assertTrue(Music.unlockedLevels[0] && Music.unlockedLevels[5]);
         assertEquals(4321, Music.scores[5]);
      }
   }

   /** Through the level map's path: playLevel sets the level and shows screen 15, which starts it. */
   @Test
   public void aLevelStartUsesALifeThatComesBackAfterItsWait() throws Exception {
      synchronized (BaseCanvas.class) {
         Music.setValue(3, 4, false);
         // playLevel shows screen 5 immediately and spends one of the 4 lives.
         GameMenu.playLevel(1);
         assertEquals(5, BaseCanvas.getScreen());
         assertEquals(3, Music.getStat(3));
         Board.dispose();
         BaseCanvas.showScreen(9);
         // The refilling fourth life has just begun: only its top shows the filled image.
         while (Music.getPendingLives() > 0) {
         }
         Image strip = Host.paint();
         // x is the middle of image 101 at the strip position given by computeLayout(3); y is 18
         // percent of image 69's height. Two pixels below y must match image 101's centre and two
         // above its bottom must match image 102's.
         int x = GameMenu.computeLayout(3)[0] + Assets.getWidth(101) / 2;
         int y = MathUtil.percentOf(18, Assets.getHeight(69));
         int middle = Assets.getHeight(101) / 2;
         assertEquals(Host.pixel(Assets.getImage(101), middle, middle), Host.pixel(strip, x, y + 2));
         assertEquals(Host.pixel(Assets.getImage(102), middle, middle), Host.pixel(strip, x, y + Assets.getHeight(101) - 2));
         Field start = Music.class.getDeclaredField("refillStart");
         start.setAccessible(true);
         // Moving refillStart 300000 ms (300 s) earlier completes the refill, so stat 3 reads 4.
         start.setLong(null, start.getLong(null) - 300000L);
         assertEquals(4, Music.getStat(3));
      }
   }

   @Test
   public void withNoLifeLeftTheMissingLivesAreSoldForGold() {
      synchronized (BaseCanvas.class) {
         Music.setValue(3, 4, false);
         Music.getStat(3); // full lives: no refill under way
         Music.setValue(3, 0, false);
         // With 0 lives and 19 gold, level 1 opens screen 25, and buying sends the game to screen
         // 12. With 25 gold the purchase refills 4 lives and leaves 5 gold, so 20 gold was spent.
         Music.setValue(2, 19, false);
         GameMenu.playLevel(1);
         assertEquals(25, BaseCanvas.getScreen());
         assertEquals(0, Music.getStat(3));
         MenuNavigator.findById(GameMenu.getList(1), 3).fire();
         assertEquals("not enough gold", 12, BaseCanvas.getScreen());
         assertEquals(0, Music.getStat(3));
         Music.setValue(2, 25, false);
         BaseCanvas.showScreen(25);
         MenuNavigator.findById(GameMenu.getList(1), 3).fire();
         assertEquals(14, BaseCanvas.getScreen());
         assertEquals(4, Music.getStat(3));
         assertEquals(5, Music.getStat(2));
      }
   }

   /** Gold just earned counts at once but the strip shows it climbing: each paint shows one more. */
   @Test
   public void earnedGoldClimbsOnTheStatusStrip() {
      synchronized (BaseCanvas.class) {
         BaseCanvas.showScreen(9);
         // Drains any earlier pending gold so the counts below start from zero.
         while (Music.getPendingScore() > 0) {
         }
         // 10 plus 3 makes stat 2 read 13 at once; two paints use up two of the 3 pending, so
         // getPendingScore returns 1 and the next call returns 0.
         Music.setValue(2, 10, true);
         Music.putValue(2, 3, true);
         assertEquals(13, Music.getStat(2));
         Host.paint();
         Host.paint();
         assertEquals(1, Music.getPendingScore());
         assertEquals(0, Music.getPendingScore());
      }
   }
}
