package unnamed;

import static org.junit.Assert.assertTrue;

import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Image;

import org.microemu.app.Headless;

/**
 * Boots the real MIDlet once per JVM in MicroEmulator, headless and in-process, and drives it as a
 * player does: taps, keys and time passing on the game loop's own thread.
 */
final class Host {
   private static boolean booted;

   private Host() {
   }

   /**
    * Starts the MIDlet on the first call and waits until it has loaded and shown a screen.
    */
   static synchronized void boot() {
      if (!booted) {
         booted = true;
         Headless.main(new String[] {"--appclassloader", "system", "--resizableDevice", "240", "320", "game.CandyKing"});
      }
      // Screen 7 is the loading bar; any later screen means start-up is over.
      waitFor("first screen", () -> BaseCanvas.getScreen() != 0 && BaseCanvas.getScreen() != 7);
   }

   static void waitFor(String what, BooleanSupplier condition) {
      long end = System.currentTimeMillis() + 10000;
      while (!condition.getAsBoolean()) {
         assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
         sleep(20);
      }
   }

   /**
    * Lets the game loop run for about n frames.
    */
   static void frames(int n) {
      sleep(45L * n);
   }

   static void sleep(long millis) {
      try {
         Thread.sleep(millis);
      } catch (InterruptedException e) {
         Thread.currentThread().interrupt();
      }
   }

   /**
    * Shows screen n as the game would, between two frames of the loop.
    */
   static void show(int n) {
      synchronized (BaseCanvas.class) {
         BaseCanvas.showScreen(n);
      }
      frames(2);
   }

   static void tap(int x, int y) {
      InputState.onPress(x, y);
      frames(2);
      InputState.onRelease(x, y);
      frames(3);
   }

   /**
    * Presses and releases the key that carries a game action (Canvas.UP, FIRE ...).
    */
   static void key(int gameAction) {
      int code = Game.currentScreen.getKeyCode(gameAction);
      Game.keyPressed(code);
      Game.keyReleased(code);
      frames(3);
   }

   /**
    * Paints the current screen into a 240 x 320 offscreen image.
    */
   static Image paint() {
      Image image = Image.createImage(240, 320);
      Game.paint(image.getGraphics());
      return image;
   }

   static int pixel(Image image, int x, int y) {
      int[] rgb = new int[1];
      image.getRGB(rgb, 0, 1, x, y, 1, 1);
      return rgb[0] & 0xFFFFFF;
   }
}
