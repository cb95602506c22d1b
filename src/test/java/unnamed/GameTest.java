package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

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
      int top = Assets.getHeight(4) * 8 / 100;
      int left = Game.getWidth() - Assets.getWidth(4) - top;
      int[] rgb = new int[Assets.getWidth(4) * Assets.getHeight(4)];
      image.getRGB(rgb, 0, Assets.getWidth(4), left, top, Assets.getWidth(4), Assets.getHeight(4));
      return rgb;
   }

   @Test
   public void thePauseKeyFreezesTheBoardUnderTheDialogAndResumeGoesBackToPlay() {
      synchronized (BaseCanvas.class) {
         Board.setDifficulty(1);
         Board.stop();
         BaseCanvas.setScreen(5);
      }
      Host.waitFor("play", () -> {
         Widget pause = MenuNavigator.findById(GameMenu.getList(8), 7);
         return pause != null && pause.enabled;
      });
      Game.keyPressed(-6);
      Game.keyReleased(-6);
      Host.waitFor("pause dialog", () -> BaseCanvas.getScreen() == 8 && SceneController.isWaiting());
      int[] frozen = countdown(Host.paint());
      Host.sleep(1300);
      assertEquals(8, BaseCanvas.getScreen());
      assertTrue("the countdown stands still while paused", Arrays.equals(frozen, countdown(Host.paint())));
      assertEquals("resume comes first", 8, ((Widget) GameMenu.getList(3).elementAt(0)).id);
      Host.key(Canvas.FIRE);
      Host.waitFor("play again", () -> BaseCanvas.getScreen() == 5 && !SceneController.isRunning());
   }

   @Test
   public void choosingALanguageStoresItAndGoesOnToTheMainMenu() {
      synchronized (BaseCanvas.class) {
         Music.setValue(1, 0, false);
      }
      Host.show(24);
      // List 1 holds the two hidden header buttons, then one button per language.
      MenuFlowTest.tap((Widget) GameMenu.getList(1).elementAt(2));
      MenuFlowTest.waitScreen(9);
      assertEquals("language 0 kept as 1", 1, Music.getValue(1));
      assertEquals("en", GameMenu.getLocale());
   }
}
