/*
 * Tests key handling and the pause dialog on the running game. The MIDlet boots once for the
 * class, and after each test MenuFlowTest.toMenu puts the main menu back for the next one.
 * focused() finds which menu widget has focus. pause() starts a board in difficulty 1, waits until
 * the pause widget accepts input, then sends soft key -6 to open the dialog. The tests compare
 * painted pixels of the countdown box and read the private Board.moves field through reflection to
 * check what the dialog does to the board.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

public class GameTest {
   @BeforeClass
   public static void boot() {
      Host.boot();
   }

   @After
   public void leave() {
      MenuFlowTest.toMenu();
   }

   /**
    * Scans list 1 in order and returns the first widget whose focused flag is set, or null if none
    * is; the tests compare results by identity to see whether focus moved.
    */
   private static Widget focused() {
      Vector list = GameMenu.getList(1);
      for (int i = 0; i < list.size(); i++) {
         if (((Widget) list.elementAt(i)).focused) {
            return (Widget) list.elementAt(i);
         }
      }
      return null;
   }

   @Test
   public void aKeyPressMovesTheMenuFocusAndAnUnknownKeyDoesNothing() {
      Host.show(9);
      Widget first = focused();
      assertNotNull(first);
      // A code with no mapping is pressed and released; toAction maps it to 0 and focus stays on
      // the same widget.
      Game.keyPressed(-12345);
      Game.keyReleased(-12345);
      Host.frames(3);
      assertEquals(0, Game.toAction(-12345));
      assertSame(first, focused());
      Host.key(Canvas.DOWN);
      assertNotSame(first, focused());
      assertNotNull(focused());
   }

   /** The countdown box in the board's top right corner. */
   private static int[] countdown(Image image) {
      // The box sits a margin of 8 percent of image 4's height below the top and the same margin
      // in from the right edge; e.g. a height of 50 gives 50 * 8 / 100 = 4 pixels. The copied
      // region is exactly image 4's size.
      int top = Assets.getHeight(4) * 8 / 100;
      int left = Game.getWidth() - Assets.getWidth(4) - top;
      int[] rgb = new int[Assets.getWidth(4) * Assets.getHeight(4)];
      image.getRGB(rgb, 0, Assets.getWidth(4), left, top, Assets.getWidth(4), Assets.getHeight(4));
      return rgb;
   }

   /** Starts a board in difficulty 1, waits for its drop-in, and opens the pause dialog by the soft key. */
   private static void pause() {
      // Sets the screen under the loop's lock, so no frame runs while the board is only half
      // prepared.
      synchronized (BaseCanvas.class) {
         Board.setDifficulty(1);
         Board.stop();
         BaseCanvas.setScreen(5);
      }
      // The widget with id 7 in list 8 must exist and be enabled before the soft key can open the
      // dialog.
      Host.waitFor("play", () -> {
         Widget pause = MenuNavigator.findById(GameMenu.getList(8), 7);
         return pause != null && pause.enabled;
      });
      Game.keyPressed(-6);
      Game.keyReleased(-6);
      Host.waitFor("pause dialog", () -> BaseCanvas.getScreen() == 8 && SceneController.isWaiting());
   }

   @Test
   public void thePauseKeyFreezesTheBoardUnderTheDialogAndResumeGoesBackToPlay() {
      pause();
      // Two paints 1.3 seconds apart must match pixel for pixel in the countdown box, which shows
      // the clock stands still while screen 8 is up.
      int[] frozen = countdown(Host.paint());
      Host.sleep(1300);
      assertEquals(8, BaseCanvas.getScreen());
      assertTrue("the countdown stands still while paused", Arrays.equals(frozen, countdown(Host.paint())));
      assertEquals("resume comes first", 8, ((Widget) GameMenu.getList(3).elementAt(0)).id);
      // FIRE acts on the focused first widget and brings the game back to screen 5 with no scene
      // running.
      Host.key(Canvas.FIRE);
      Host.waitFor("play again", () -> BaseCanvas.getScreen() == 5 && !SceneController.isRunning());
   }

   /** Restart (9) lays a fresh board with the countdown full; main menu (11) and quit level (10) leave it. */
   @Test
   public void thePauseDialogRestartsTheLevelOrLeavesItForTheMenus() throws Exception {
      // moves is private, so it is read and set through reflection; setting it to 7 means the
      // restart has to restore it to Music.getMoves().
      Field moves = Board.class.getDeclaredField("moves");
      moves.setAccessible(true);
      pause();
      synchronized (BaseCanvas.class) {
         moves.setInt(null, 7);
      }
      MenuFlowTest.tap(MenuNavigator.findById(GameMenu.getList(3), 9));
      Host.waitFor("a new board", () -> BaseCanvas.getScreen() == 5 && !SceneController.isRunning());
      assertEquals(Music.getMoves(), moves.getInt(null));

      pause();
      // Widget 11 leads to screen 9; widget 10 leads to screen 6, and widget 14 there then leads
      // to 9.
      MenuFlowTest.tap(MenuNavigator.findById(GameMenu.getList(3), 11));
      MenuFlowTest.waitScreen(9);

      pause();
      MenuFlowTest.tap(MenuNavigator.findById(GameMenu.getList(3), 10));
      MenuFlowTest.waitScreen(6);
      MenuFlowTest.tap(MenuFlowTest.widget(14));
      MenuFlowTest.waitScreen(9);
   }
}
