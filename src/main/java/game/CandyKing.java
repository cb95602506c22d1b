/*
 * Entry point of the MIDlet: the first startApp stores the instance and Display in statics,
 * remembers the screen shown at launch, reads the MIDlet name and starts the game. Every later
 * startApp resumes the game, pauseApp pauses it, and destroyApp only clears Game.running, which
 * lets GameLoop finish and call notifyDestroyed. The two property readers share the static
 * propertyValue, so they are not meant to run concurrently.
 */
package game;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import unnamed.Game;

public class CandyKing extends MIDlet {
   public static CandyKing instance;
   private static Display display;
   public static String appName = "";
   private static String propertyValue;
   /**
    * Screen that was current before the game set up its own, so restoreScreen can return to it.
    */
   private static Displayable savedScreen;

   public static CandyKing getInstance() {
      return instance;
   }

   public static Display getDisplay() {
      return display;
   }

   public final boolean getBooleanProperty(String key) {
      // A missing property makes getAppProperty(key).toLowerCase() throw, which leaves this ""
      // literal in place and gives the default true below.
      propertyValue = "";

      try {
         propertyValue = this.getAppProperty(key).toLowerCase();
      } catch (Exception e) {
      }

      return propertyValue != "" && propertyValue != null ? propertyValue.equals("true") : true;
   }

   public final int getIntProperty(String key) {
      // Same lookup as getBooleanProperty; a failed lookup keeps "" and yields -1, while a
      // non-numeric value makes parseInt throw out of this method.
      propertyValue = "";

      try {
         propertyValue = this.getAppProperty(key).toLowerCase();
      } catch (Exception e) {
      }

      return propertyValue != "" && propertyValue != null ? Integer.parseInt(propertyValue) : -1;
   }

   public static void restoreScreen() {
      if (savedScreen != null) {
         display.setCurrent(savedScreen);
      }

   }

   public void startApp() {
      // The set-up runs once; a resume after pauseApp skips to resumeGame below.
      if (instance == null) {
         instance = this;
         display = Display.getDisplay(this);
         savedScreen = display.getCurrent();

         try {
            this.getAppProperty("MIDlet-Version");
         } catch (Exception e) {
         }

         try {
            appName = this.getAppProperty("MIDlet-Name");
         } catch (Exception e) {
         }

         this.getBooleanProperty("MF-No-Sound-Support");
         Game.initGame();
      }

      Game.resumeGame();
   }

   public void pauseApp() {
      Game.pauseGame();
   }

   public void destroyApp(boolean unconditional) {
      Game.running = false;
   }

   public static String getAppName() {
      // Falls back to "jewels" when the MIDlet-Name lookup returned null.
      return appName != null ? appName : "jewels";
   }
}
