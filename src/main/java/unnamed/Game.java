package unnamed;

import game.CandyKing;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Static facade of the running game: the canvas and its loop, the screen size and the device
 * classes derived from it, the pending key, drawing helpers and the platform request made on exit.
 */
public final class Game {
   public static MainCanvas currentScreen;
   public static boolean running = false;
   public static boolean paused = false;
   /**
    * Milliseconds the previous loop iteration took.
    */
   public static int elapsed;
   public static long lastTime;
   public static boolean repaintRequested = false;
   /**
    * Action bits of the keys held down (1 up, 2 down, 4 left, 8 right, 16 fire, 64 soft key).
    */
   public static int keyFlags;
   static boolean inputLocked = false;
   private static int width;
   private static int height;
   /**
    * The last key code pressed and not yet handled; 0 when none.
    */
   private static int pendingKey;
   private static boolean vibrateRequested = false;
   private static String platformUrl;
   private static int clipX;
   private static int clipY;
   private static int clipWidth;
   private static int clipHeight;

   /**
    * Creates the canvas, shows it and starts the game loop. Runs once, from the MIDlet's first
    * startApp.
    */
   public static void initGame() {
      currentScreen = new MainCanvas();
      CandyKing.getDisplay().setCurrent(currentScreen);
      new GameLoop().start();
   }

   public static void pauseGame() {
      synchronized (BaseCanvas.class) {
         // A game in play opens its pause dialog, so it does not run on when the player is back.
         if (BaseCanvas.getScreen() == 5) {
            Board.onCommand(7);
         }

         paused = true;
      }
   }

   public static void resumeGame() {
      paused = false;
      // The time spent paused does not count as a frame.
      lastTime = System.currentTimeMillis();
   }

   /**
    * Called by the loop while paused with the canvas shown again: the loop resumes, and the pause
    * dialog stays open until the player closes it.
    */
   public static void updatePaused() {
      resumeGame();
   }

   /**
    * The board's pause command: shows the board frozen (screen 8) under the pause dialog. The
    * dialog's resume action sets screen 5 again.
    */
   public static void pause() {
      BaseCanvas.setScreen(8);
      SceneController.openScene(1, -1, null, null);
   }

   public static void onHide() {
      pauseGame();
   }

   public static void onShow() {
      refresh();
   }

   public static void setScreenSize(int w, int h) {
      width = w;
      height = h;
   }

   public static int getWidth() {
      return width;
   }

   public static int getHeight() {
      return height;
   }

   // Device classes, measured against the logical screen the layout is made for (ScreenSize).
   public static boolean isSmallScreen() {
      return height < ScreenSize.screenHeights[0];
   }

   public static boolean isMediumScreen() {
      return width > ScreenSize.screenWidths[0] && !isWideScreen();
   }

   public static boolean isWideScreen() {
      return width > height;
   }

   public static boolean isLowMemory() {
      return width * height < ScreenSize.screenWidths[0] * ScreenSize.screenHeights[0];
   }

   /**
    * A screen at least 80 pixels taller than the logical one gives the board 80 pixels less of
    * headroom.
    */
   public static boolean needsExtraSpace() {
      return height - 80 >= ScreenSize.screenHeights[0];
   }

   /**
    * A canvas narrower than the logical width leaves room under it for a soft key bar.
    */
   public static boolean hasSoftKeyBar() {
      return width < ScreenSize.screenWidths[0];
   }

   public static boolean isCenteredText() {
      return isMediumScreen();
   }

   public static void paint(Graphics g) {
      synchronized (BaseCanvas.class) {
         BaseCanvas.paintScreen(g);
      }
   }

   public static void keyPressed(int keyCode) {
      pendingKey = keyCode;
      keyFlags |= toAction(keyCode);
   }

   public static void keyReleased(int keyCode) {
      keyFlags &= ~toAction(keyCode);
   }

   public static int getKey() {
      return pendingKey;
   }

   public static void clearKeys() {
      pendingKey = 0;
   }

   /**
    * Maps a key code to its action bit: 1 up, 2 down, 4 left, 8 right, 16 fire, 64 a soft key; 0
    * for any other key or none.
    */
   public static int toAction(int keyCode) {
      if (keyCode == 0) {
         return 0;
      } else if (keyCode == -6 || keyCode == -7) {
         return 64;
      } else {
         int gameAction = 0;

         try {
            gameAction = currentScreen.getGameAction(keyCode);
         } catch (Exception e) {
         }

         switch(gameAction) {
         case Canvas.UP:
            return 1;
         case Canvas.DOWN:
            return 2;
         case Canvas.LEFT:
            return 4;
         case Canvas.RIGHT:
            return 8;
         case Canvas.FIRE:
            return 16;
         default:
            return 0;
         }
      }
   }

   /**
    * Key code of an on-screen key: 16 the fire key, 17 and 19 the left and right soft keys.
    */
   public static int keyCodeFor(int key) {
      switch(key) {
      case 16:
         return currentScreen.getKeyCode(Canvas.FIRE);
      case 17:
         return -6;
      case 19:
         return -7;
      default:
         return 0;
      }
   }

   public static void injectKey(int keyCode) {
      pendingKey = keyCode;
   }

   public static void setInputLocked(boolean locked) {
      inputLocked = locked;
   }

   public static void drawImage(Graphics g, Image image, int x, int y, int anchor) {
      if (g != null && image != null) {
         g.drawImage(image, x, y, anchor == 0 ? Graphics.TOP | Graphics.LEFT : anchor);
      }
   }

   /**
    * Draws an asset by id. Layout code measures by passing a null Graphics, which draws nothing.
    */
   public static void drawAsset(Graphics g, int assetId, int x, int y, int anchor) {
      if (g != null) {
         drawImage(g, Assets.getImage(assetId), x, y, anchor);
      }
   }

   public static void saveClip(Graphics g) {
      clipX = g.getClipX();
      clipY = g.getClipY();
      clipWidth = g.getClipWidth();
      clipHeight = g.getClipHeight();
   }

   public static void restoreClip(Graphics g) {
      g.setClip(clipX, clipY, clipWidth, clipHeight);
   }

   public static void refresh() {
      repaintRequested = true;
      if (currentScreen != null) {
         currentScreen.repaint();
      }
   }

   public static void collectGarbage() {
      System.gc();
   }

   public static void release() {
      collectGarbage();
   }

   /**
    * A match made in fire mode shakes the phone; the loop's device tick starts the vibration.
    */
   public static void onEffectMatch() {
      vibrateRequested = true;
   }

   public static void tickDevices() {
      if (vibrateRequested) {
         vibrateRequested = false;

         try {
            CandyKing.getDisplay().vibrate(80);
         } catch (Exception e) {
         }
      }
   }

   /**
    * Stores the request and ends the game; the loop hands it to the platform before the MIDlet is
    * destroyed.
    */
   public static void openUrl(String url) {
      platformUrl = url;
      running = false;
   }

   public static String getPlatformUrl() {
      return platformUrl;
   }

   public static String getLink(int index) {
      return CandyKing.getInstance().getAppProperty("Link-" + index);
   }
}
