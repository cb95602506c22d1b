package unnamed;

import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * Plays the sound resources "/snd/<name>.wav", named by SoundNames, through one player: a new
 * sound closes the one before. A phone without audio throws from the player; the game goes on
 * silently.
 */
public final class SoundPlayer {
   /**
    * The sound level from which the extra sounds play that would sound over another one (the
    * time warning, the penalty tone of a match with paired kinds).
    */
   public static int levelThreshold = 2;
   private static Player player;

   public static void play(int id, boolean loop) {
      stop();
      try {
         InputStream in = SoundPlayer.class.getResourceAsStream("/snd/" + SoundNames.soundNames[id] + ".wav");
         player = Manager.createPlayer(in, "audio/x-wav");
         if (loop) {
            player.setLoopCount(-1);
         }

         player.start();
      } catch (Exception e) {
      }

   }

   public static void stop() {
      if (player != null) {
         try {
            player.close();
         } catch (Exception e) {
         }

         player = null;
      }

   }

   /**
    * The sound level: how many sounds can play at once. One player is kept, so it is 1.
    */
   public static int getLevel() {
      return 1;
   }
}
