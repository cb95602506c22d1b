package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The screen state shared by the menus and the board: which screen shows, the game clock, the
 * start-up load, the per-frame update and the painting of each screen.
 */
public class BaseCanvas {
   private static final int FRAME_MILLIS = 40;
   private static int screen;
   /**
    * Game time in milliseconds, counted from the loop's frame times.
    */
   private static long clock;
   private static ProgressBar loadingBar;

   /**
    * Loads the images behind a loading bar (screen 7), then the saved profile, and shows the
    * language list on a first run, else the main menu.
    */
   public static void init() {
      loadingBar = ProgressBar.create(Assets.COUNT, null);
      setScreen(7);

      for(int id = 0; id < Assets.COUNT; ++id) {
         Assets.getImage(id);
         loadingBar.increment();
         Game.refresh();
         Game.currentScreen.serviceRepaints();
      }

      synchronized (BaseCanvas.class) {
         Music.load();
         Board.initScores();
         Board.loadProgress();
         int language = Music.getValue(1);
         GameMenu.setLocale(Assets.loadLanguage(language > 0 ? language - 1 : 0));
         showScreen(language > 0 ? 9 : 24);
         loadingBar = null;
      }
   }

   /**
    * True when the last frame ended a frame time ago or more, so the loop does not sleep.
    */
   public static boolean isFrameDue() {
      return System.currentTimeMillis() - Game.lastTime >= FRAME_MILLIS;
   }

   public static void onTick(int elapsed) {
      synchronized (BaseCanvas.class) {
         if (Game.paused) {
            return;
         }

         clock += elapsed;
         InputState.dispatchEvent();
         // The help panel takes its scroll keys before the focused widget would move on them.
         GameMenu.updatePanelScroll();
         GameMenu.flushEvents();
         SceneController.update();
         if (screen == 5) {
            Board.tick(elapsed);
         }

         GameMenu.advanceLevel();
      }

      Game.refresh();
   }

   public static int getSeconds() {
      return (int)(clock / 1000L);
   }

   public static void shutdown() {
      SoundPlayer.stop();
   }

   public static int getScreen() {
      return screen;
   }

   public static void setScreen(int id) {
      screen = id;
   }

   /**
    * Switches to screen id with its widgets built anew and the header buttons shown; the language
    * list and the help panels (17 to 21) hide them again.
    */
   public static void showScreen(int id) {
      setScreen(id);
      GameMenu.buildScreen();
      if (id != 24) {
         GameMenu.setMenuVisible(false);
      }

      if (id >= 17 && id <= 21) {
         GameMenu.openPanel(id);
      }

      InputState.reset();
   }

   /**
    * Leaves the level from the pause dialog: the board is dropped and screen 6 shows its score.
    */
   public static void returnToMenu() {
      Board.dispose();
      showScreen(6);
   }

   public static void setLanguage(int index) {
      GameMenu.setLocale(Assets.loadLanguage(index));
      Music.setValue(1, index + 1, true);
   }

   /**
    * Goes on from the language list to the main menu.
    */
   public static void applySelection(int n) {
      showScreen(9);
   }

   public static void onNavigate() {
      SoundPlayer.play(5, false);
   }

   public static boolean isInputEnabled() {
      return !Game.inputLocked;
   }

   public static boolean isTouchEnabled() {
      return Game.currentScreen.hasPointerEvents();
   }

   /**
    * A screen shorter than three quarters of the logical height.
    */
   public static boolean isCompact() {
      return Game.getHeight() < ScreenSize.screenHeights[0] * 3 / 4;
   }

   public static boolean isSeparatorHidden() {
      return isCompact();
   }

   public static void paintBackground(Graphics g) {
      g.setColor(0x1A0F33);
      g.fillRect(0, 0, Game.getWidth(), Game.getHeight());
   }

   /**
    * Paints the current screen: the board, or the background, status strip, the screen's own
    * content and its widgets; the open dialog goes on top.
    */
   static void paintScreen(Graphics g) {
      switch(screen) {
      case 0:
         return;
      case 5:
      case 8:
         Board.paint(g);
         break;
      case 7:
         if (loadingBar != null) {
            loadingBar.paint(g);
         }
         return;
      default:
         GameMenu.paintMenu(g);
         GameMenu.paintStatusBar(g);
         switch(screen) {
         case 6:
            GameMenu.paintHelp(g);
            break;
         case 9:
            GameMenu.paintHint(g);
            GameMenu.paintPlayScreen(g);
            break;
         case 10:
         case 22:
            GameMenu.paintBestScores(g);
            break;
         case 11:
            GameMenu.paintLivesOffer(g);
            break;
         case 12:
            GameMenu.paintGoldNeeded(g);
            break;
         case 13:
            GameMenu.paintHint(g);
            GameMenu.paintLevelResults(g);
            break;
         case 16:
            GameMenu.paintNewTier(g);
            break;
         case 17:
         case 18:
         case 19:
         case 20:
         case 21:
            // The panel paints the screen's widgets itself.
            GameMenu.paintPanel(g);
            SceneController.render(g);
            return;
         case 23:
            GameMenu.paintReward(g);
            break;
         case 25:
            GameMenu.paintNoLives(g);
            break;
         case 26:
            GameMenu.paintShop(g);
            break;
         default:
            break;
         }

         MenuNavigator.paintAll(g, GameMenu.getList(1), -1, -1, -1, -1, -1, 0, 0);
      }

      SceneController.render(g);
   }
}
