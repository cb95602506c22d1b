/*
 * Runs the game on its own thread until Game.running turns false or a RuntimeException escapes the
 * loop. Each pass pauses the game when its screen is hidden, sleeps 30 ms when no frame is due,
 * ticks the canvas with the previous pass's duration in milliseconds and then measures the new
 * one. On exit it opens any pending platform URL, shuts the canvas down and ends the MIDlet.
 */
package unnamed;

import game.CandyKing;

public final class GameLoop extends Thread {
   public static boolean restartRequested = false;
   public static boolean watchdogEnabled = false;
   public static boolean watchdogReset = false;
   public static boolean clearFlagsOnTick = false;

   public final void run() {
      Game.running = true;
      BaseCanvas.init();
      Game.elapsed = 0;
      Game.lastTime = System.currentTimeMillis();

      try {
         while(Game.running) {
            if (!Game.currentScreen.isShown()) {
               Game.pauseGame();
            } else {
               if (Game.paused) {
                  Game.updatePaused();
               }

               if (restartRequested) {
                  restartRequested = false;
                  Game.resumeGame();
               }
            }

            // The 30 ms sleep counts in the measured pass time and so in the next onTick's elapsed
            // value.
            if (!BaseCanvas.isFrameDue()) {
               try {
                  Thread.sleep(30L);
               } catch (InterruptedException e) {
               }
            }

            // When enabled, a pass that took over 2000 ms pauses the game unless watchdogReset was
            // set, which suppresses exactly one check.
            if (watchdogEnabled) {
               if (!watchdogReset) {
                  if (Game.elapsed > 2000 && !watchdogReset) {
                     Game.pauseGame();
                  }
               } else {
                  watchdogReset = false;
               }
            }

            BaseCanvas.onTick(Game.elapsed);
            if (Game.repaintRequested) {
               Game.repaintRequested = false;
            }

            if (clearFlagsOnTick) {
               // -193 is ~192, so bits 64 and 128 are cleared and the other key flags kept.
               Game.keyFlags &= -193;
            }

            Game.tickDevices();
            long now = System.currentTimeMillis();
            // Milliseconds since the previous pass, including sleep and tick time; the first pass
            // uses the 0 set before the loop.
            Game.elapsed = (int)(now - Game.lastTime);
            Game.lastTime = now;
         }
      } catch (RuntimeException e) {
      }

      // Runs after the loop ends either way, so a pending URL is still requested after a crash in
      // the loop.
      if (Game.getPlatformUrl() != null) {
         try {
            CandyKing.getInstance().platformRequest(Game.getPlatformUrl());
         } catch (Exception e) {
         }
      }

      BaseCanvas.shutdown();
      CandyKing.getInstance().notifyDestroyed();
   }
}
