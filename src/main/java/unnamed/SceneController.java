/*
 * Shows a modal panel that slides in from above, waits, then slides out, either as a message with
 * optional icon, wrapped text and OK button (state 0) or as a button menu (state 1). openScene
 * prepares content and a Motion and enters phase 1; update must run each tick to step the motion
 * and advance phase 1 to 2 to 3 (waiting) and, after requestAction, phase 4 (closing). render
 * draws at baseY, the Motion's latest position. An optional owner widget is disabled while the
 * scene is open and re-enabled when it ends.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SceneController extends GameMenu {
   private static boolean running = false;
   private static Motion menu;
   private static int baseY;
   private static int restY;
   /**
    * 0 for the message layout, 1 for the button menu; chosen in openScene.
    */
   private static int state;
   private static int iconId;
   private static String title;
   private static Vector lines;
   private static Font font;
   private static Widget okButton;
   private static Widget owner;
   /**
    * Updates left in phase 4 before the scene is ended even if the motion has not finished.
    */
   private static int countdown;
   private static int pendingAction;
   private static int actionDelay;
   /**
    * 0 closed, 1 just opened, 2 sliding in, 3 waiting for input, 4 sliding out.
    */
   private static int phase = 0;

   private static void setPhase(int newPhase) {
      // Only entering phase 1 sets running; it is cleared only by reset and endSceneAndReset.
      phase = newPhase;
      if (getPhase() == 1) {
         running = true;
      }

   }

   public static final boolean isRunning() {
      return getPhase() != 0;
   }

   public static final boolean isWaiting() {
      return getPhase() == 3;
   }

   public static void requestAction(int action) {
      // Only a scene that is waiting can be closed. The action runs from update after a delay of
      // 5 calls.
      if (isWaiting() && getPhase() != 1) {
         setPhase(4);
         pendingAction = action;
         actionDelay = 5;
         // The scene slides back out and is gone by the time the action runs.
         countdown = actionDelay;
         menu.setReversed(true);
         menu.setActive(true);
      }

   }

   /**
    * pendingAction and actionDelay are left untouched, which is how an action requested during
    * closing still fires after the scene is torn down.
    */
   public static void reset() {
      menu = null;
      lines = null;
      okButton = null;
      Assets.setLoaded(83, false);
      Assets.setLoaded(84, false);
      GameMenu.resetList(-2);
      running = false;
      setPhase(0);
      Game.clearKeys();
   }

   private static int getPhase() {
      return phase;
   }

   public static void render(Graphics graphics) {
      if (running && menu != null) {
         int panelWidth = Assets.getWidth(84);
         Image panel = Assets.getImage(84);
         // Shift binds looser than minus, so this is (screen width - panel width) / 2; a 240 px
         // screen and 200 px panel give x 20.
         int panelX = Game.getWidth() - panelWidth >> 1;
         int panelY = baseY;
         Game.drawImage(graphics, panel, panelX, panelY, 0);

         int headerWidth = Assets.getWidth(83);
         Image header = Assets.getImage(83);
         // The header's bottom edge overlaps the panel by 10% of the panel height.
         int headerY = panelY - Assets.getHeight(83) + MathUtil.percentOf(10, Assets.getHeight(84));
         Game.drawImage(graphics, header, Game.getWidth() - headerWidth >> 1, headerY, 0);

         GameMenu.paintCategoryBar(graphics, baseY + (Assets.getHeight(67) >> 1), title);
         switch(state) {
         case 0:
            int textY = baseY + MathUtil.percentOf(23, Assets.getHeight(84));
            if (iconId != -1) {
               int iconWidth = Assets.getWidth(iconId);
               int iconHeight = Assets.getHeight(iconId);
               Game.drawAsset(graphics, iconId, Game.getWidth() - iconWidth >> 1, textY, 0);
               textY += iconHeight + (font.getHeight() >> 2);
            } else {
               // Parses as ((panel height / 2) - text height) >> 1; a 200 px panel with 3 lines of
               // 16 px adds (100 - 48) >> 1 = 26.
               textY += (Assets.getHeight(84) >> 1) - lines.size() * font.getHeight() >> 1;
            }

            if (lines != null) {
               for(int i = 0; i < lines.size(); ++i) {
                  String line = (String)lines.elementAt(i);
                  int lineX = Game.getWidth() - font.stringWidth(line) >> 1;
                  font.drawString(graphics, line, lineX, textY);
                  textY += font.getHeight();
               }
            }

            if (okButton != null) {
               int buttonY = baseY + MathUtil.percentOf(70, Assets.getHeight(84));
               okButton.setPosition(-2, buttonY);
               okButton.paint(graphics);
            }
            break;
         case 1:
            int itemWidth = Assets.getWidth(71);
            int itemHeight = Assets.getHeight(71);
            int listY = baseY + MathUtil.percentOf(12, Assets.getHeight(84));
            if (BaseCanvas.isCompact()) {
               listY = baseY + MathUtil.percentOf(20, Assets.getHeight(84));
            }

            MenuNavigator.paintAll(graphics, GameMenu.getList(3), 2, -2, listY, itemWidth, itemHeight, 0, 0);
            return;
         default:
            break;
         }
      }

   }

   /**
    * Cancels a requested action without changing the phase, so the panel still finishes sliding
    * out.
    */
   public static void clearAction() {
      pendingAction = -1;
      actionDelay = 0;
   }

   public static void update() {
      // With actionDelay 5, the action fires on the 6th update: updates 1 to 5 count the delay
      // down, while the scene's countdown, also 5, ends it on update 5 at the latest.
      if (actionDelay > 0) {
         --actionDelay;
      } else if (pendingAction != -1) {
         Game.setInputLocked(false);
         switch(pendingAction) {
         case 8:
            BaseCanvas.setScreen(5);
            Board.setLocked(false);
            Board.setVisible(true);
            break;
         case 9:
            Board.stop();
            BaseCanvas.setScreen(5);
            break;
         case 10:
            Music.stopMusic();
            BaseCanvas.returnToMenu();
            break;
         case 11:
            Music.stopMusic();
            Board.start();
            BaseCanvas.showScreen(9);
            break;
         default:
            break;
         }

         // Reset after running so the action fires only once.
         pendingAction = -1;
      }

      if (running) {
         switch(getPhase()) {
         case 1:
            setPhase(2);
            break;
         case 4:
            --countdown;
            if (countdown <= 0) {
               endSceneAndReset();
            }
            break;
         default:
            break;
         }

         // The phase is read again so that a scene ended just above skips the motion steps on its
         // now null menu.
         switch(getPhase()) {
         case 1:
         case 2:
            // The motion steps twice per tick while sliding in. baseY follows its returned
            // position.
            baseY = menu.update();
            baseY = menu.update();
            if (menu.isDone()) {
               setPhase(3);
               menu.setActive(false);
            }
            break;
         case 4:
            baseY = menu.update();
            baseY = menu.update();
            baseY = menu.update();
            if (menu.isDone()) {
               endSceneAndReset();
            }
            break;
         default:
            break;
         }

         switch(state) {
         case 0:
            // While the message waits, a key mapped to action 16 enables the OK button and the
            // keys are cleared so the press is not handled twice.
            if (isWaiting() && Game.toAction(Game.getKey()) == 16) {
               if (okButton != null) {
                  okButton.setEnabled(true);
                  okButton.refresh();
               }

               Game.clearKeys();
            }
            break;
         default:
            break;
         }
      }

   }

   /**
    * Pointer input reaches only the message layout's OK button, and only while waiting, not
    * closing, and with the button enabled.
    */
   public static void onPointer(int type, int x, int y) {
      if (isWaiting()) {
         switch(state) {
         case 0:
            if (running && getPhase() != 4 && okButton != null && okButton.enabled) {
               okButton.onDrag(type, x, y);
               if (okButton.dirty) {
                  okButton.refresh();
               }
            }
            break;
         default:
            break;
         }
      }

   }

   /**
    * Called from the countdown or when the outgoing motion is done; the owner gets control back
    * only after the panel is gone.
    */
   private static void endSceneAndReset() {
      setPhase(0);
      running = false;
      reset();
      if (owner != null) {
         owner.setActive(true);
         owner = null;
      }

   }

   /**
    * Takes the widget that opened the scene and disables it until endSceneAndReset re-enables it.
    */
   public static void openScene(int sceneState, int icon, String message, String caption, Widget owner) {
      if (owner != null) {
         SceneController.owner = owner;
         owner.setActive(false);
      }

      openScene(sceneState, icon, message, caption);
   }

   public static void openScene(int sceneState, int icon, String message, String caption) {
      state = sceneState;
      title = caption;
      // reset marks images 83 and 84 as not loaded; they are requested here before their sizes are
      // read.
      Assets.getImage(83);
      Assets.getImage(84);
      int panelWidth = Assets.getWidth(84);
      // Starting one full screen height above the top keeps the panel off-screen until the motion
      // moves it.
      baseY = -Game.getHeight();
      Font buttonFont;
      switch(state) {
      case 0:
         lines = new Vector();
         iconId = icon;
         font = Font.get(2);
         // Text wraps to 80% of the panel width, e.g. 160 px for a 200 px panel.
         MathUtil.wrapText(lines, font, message, MathUtil.percentOf(80, panelWidth));
         buttonFont = Font.get(0);
         okButton = new Widget(0, 0, 71, -1, -1, 15, buttonFont, 16);
         okButton.highlighted = true;
         break;
      case 1:
         // The menu is rebuilt each time: four buttons normally, two when the canvas is compact,
         // with the first selected.
         GameMenu.resetList(3);
         buttonFont = Font.get(0);
         GameMenu.addToList(new Widget(0, 0, 71, -1, -1, 8, buttonFont, 16), 3);
         if (!BaseCanvas.isCompact()) {
            GameMenu.addToList(new Widget(0, 0, 71, -1, -1, 9, buttonFont, 17), 3);
         }

         GameMenu.addToList(new Widget(0, 0, 71, -1, -1, 11, buttonFont, 10), 3);
         if (!BaseCanvas.isCompact()) {
            GameMenu.addToList(new Widget(0, 0, 71, -1, -1, 10, buttonFont, 18), 3);
         }

         MenuNavigator.select(GameMenu.getList(3), 0);
         break;
      default:
         break;
      }

      menu = new Motion();
      int panelHeight = Assets.getHeight(84);
      // restY centres the panel vertically. The motion is given a bound of 4 times the panel
      // height.
      restY = Game.getHeight() - panelHeight >> 1;
      menu.setBounds(restY, panelHeight << 2);
      // Clears any countdown left from a scene ended by its motion.
      countdown = 0;
      setPhase(1);
   }
}
