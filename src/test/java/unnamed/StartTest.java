/*
 * Boots the MIDlet through Host and checks that a current screen exists, the game is running, the
 * first screen is 24 or 9, and that screen paints.
 */
package unnamed;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest {
   @Test
   public void startingTheMidletReachesTheFirstScreenAndPaintsIt() {
      Host.boot();
      assertNotNull(Game.currentScreen);
      assertTrue(Game.running);
      int screen = BaseCanvas.getScreen();
      assertTrue("first screen " + screen, screen == 24 || screen == 9);
      Host.paint();
   }
}
