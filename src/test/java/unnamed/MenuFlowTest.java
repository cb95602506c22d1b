/*
 * Drives menu navigation as a player does, with taps and keys, and checks which screen each step
 * reaches. tap(Widget) first probes the widget's own pointer handler down a vertical line to find
 * the rows where it triggers, then taps their middle through Host so the game loop handles the
 * real input. waitScreen polls the screen number under the loop's lock. toMenu resets shared state
 * and is also called by GameTest. changed() compares sampled pixels of two paints to detect
 * scrolling.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

public class MenuFlowTest {
   @BeforeClass
   public static void boot() {
      Host.boot();
   }

   @After
   public void leave() {
      toMenu();
   }

   /** Closes any dialog, drops any board and shows the main menu, as other tests expect to find it. */
   static void toMenu() {
      // All steps run under the loop's lock, so the loop never sees a dialog cleared but the board
      // still present.
      synchronized (BaseCanvas.class) {
         SceneController.reset();
         SceneController.clearAction();
         Board.dispose();
         BaseCanvas.showScreen(9);
      }
   }

   /** Taps the middle of the span the widget takes presses in, down a line near its left edge. */
   static void tap(Widget w) {
      assertNotNull(w);
      // The probe line runs 3 pixels right of the widget's left edge.
      int x = w.getX() + 3;
      int top = -1;
      int bottom = -1;
      synchronized (BaseCanvas.class) {
         boolean enabled = w.enabled;
         // The enabled flag is forced on for the probe, so a disabled widget's span is still
         // found, and it is restored afterwards.
         w.enabled = true;
         for (int y = 0; y < 320; y++) {
            // Each row gets a press (1) then a release (3); top keeps the first row where
            // triggered was seen and bottom the last one.
            w.handlePointer(1, x, y);
            w.handlePointer(3, x, y);
            if (w.triggered) {
               top = top < 0 ? y : top;
               bottom = y;
            }
         }
         // A call with kind 0 at the origin finishes the probe before enabled is restored.
         w.handlePointer(0, 0, 0);
         w.enabled = enabled;
      }
      assertTrue("widget " + w.id + " takes no tap", top >= 0);
      // Taps the middle of the span; e.g. top 100 and bottom 139 give y = 119.
      Host.tap(x, (top + bottom) / 2);
   }

   /**
    * Looks the widget up by id in list 1 and returns whatever findById returns.
    */
   static Widget widget(int id) {
      return MenuNavigator.findById(GameMenu.getList(1), id);
   }

   /** Waits under the loop's lock, so the screen's widgets are built when it is seen. */
   static void waitScreen(int n) {
      // The screen number is read under the lock, so a match means the screen's widgets are built
      // as well.
      Host.waitFor("screen " + n, () -> {
         synchronized (BaseCanvas.class) {
            return BaseCanvas.getScreen() == n;
         }
      });
   }

   /** Pixels of the help panel's text area (clear of the arrows, status strip and button) that differ. */
   private static int changed(Image a, Image b) {
      int n = 0;
      // Samples every second pixel of x 30 to 208 and y 60 to 260: 90 × 101 = 9090 points.
      for (int y = 60; y < 262; y += 2) {
         for (int x = 30; x < 210; x += 2) {
            n += Host.pixel(a, x, y) != Host.pixel(b, x, y) ? 1 : 0;
         }
      }
      return n;
   }

   @Test
   public void tapsOnThePlayRowAndTheBackBarMoveBetweenMenuAndLevelMap() {
      Host.show(9);
      tap(widget(0));
      waitScreen(14);
      tap(widget(23));
      waitScreen(9);
   }

   @Test
   public void theHeaderShopButtonOnTheLevelMapOpensTheShopWithItsThreeOffers() {
      Host.show(14);
      tap(widget(2));
      waitScreen(26);
      for (int id = 34; id <= 36; id++) {
         assertNotNull("offer " + id, widget(id));
      }
   }

   @Test
   public void helpPagesScrollByDragAndKeyAndLeadThroughToTheMenu() {
      Host.show(9);
      tap(widget(4));
      waitScreen(17);
      Image top = Host.paint();
      // A still panel must paint identically, so any later difference comes from scrolling.
      assertEquals("a still panel repaints the same", 0, changed(top, Host.paint()));
      Host.key(Canvas.DOWN);
      Image down = Host.paint();
      assertTrue("the down key scrolls the content", changed(top, down) > 0);
      // Drags down from y 140 to 200 in 10-pixel steps with a frame between each; the result must
      // differ from the scrolled image and match the top exactly.
      InputState.onPress(120, 140);
      for (int y = 150; y <= 200; y += 10) {
         Host.frames(1);
         InputState.onDrag(120, y);
      }
      InputState.onRelease(120, 200);
      Host.frames(2);
      Image dragged = Host.paint();
      assertTrue("a drag down scrolls back", changed(down, dragged) > 0);
      assertEquals("and stops at the top", 0, changed(top, dragged));
      // FIRE steps through help pages 18 to 21, and one more press returns to screen 9.
      for (int page = 18; page <= 21; page++) {
         Host.key(Canvas.FIRE);
         waitScreen(page);
      }
      Host.key(Canvas.FIRE);
      waitScreen(9);
   }

   @Test
   public void theCompletionRowOpensTheMessageDialogAndItsOkClosesIt() {
      Host.show(9);
      tap(widget(32));
      // Widget 32 opens a dialog; FIRE closes it and the menu stays on screen 9.
      Host.waitFor("dialog waiting", SceneController::isWaiting);
      Host.key(Canvas.FIRE);
      Host.waitFor("dialog closed", () -> !SceneController.isRunning());
      assertEquals(9, BaseCanvas.getScreen());
   }

   @Test
   public void anUnlockedLevelStartsWithALifeAndALockedOneIsRefused() {
      synchronized (BaseCanvas.class) {
         Music.setValue(3, 4, false);
         Music.unlockedLevels[0] = true;
         Music.unlockedLevels[1] = false;
      }
      Host.show(14);
      // List 1 holds the header buttons 2 and 33, the back bar, then levels 1 to 20.
      Widget locked = (Widget) GameMenu.getList(1).elementAt(4);
      // Element 4 is the locked level 2, so a tap must leave screen 14 and stat 3 at 4; element 3
      // is level 1, which opens screen 5 and takes stat 3 down to 3.
      assertFalse(locked.enabled);
      tap(locked);
      Host.frames(3);
      assertEquals(14, BaseCanvas.getScreen());
      assertEquals(4, Music.getStat(3));
      tap((Widget) GameMenu.getList(1).elementAt(3));
      waitScreen(5);
      assertEquals(3, Music.getStat(3));
   }
}
