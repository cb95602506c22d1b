package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.rms.RecordStore;

/**
 * The player's saved profile and the music track. Values are kept by key: 1 the language index
 * plus 1 (0 none chosen), 2 gold, 3 lives, 4 Board's gem count, 5 Board's coins, 6 Board's level,
 * 7 the last tier paid, 8 the rewards given. The values, the refill start time, the 20 level
 * scores and the 20 unlocks are written as one record of the store "profile".
 */
public final class Music {
   public static Vector primaryWidgets;
   public static Vector secondaryWidgets;
   public static boolean[] unlockedLevels = new boolean[20];
   public static int[] scores = new int[20];
   private static int[] values = new int[9];
   /**
    * Time at which the life now refilling started, 0 while all lives are full.
    */
   private static long refillStart = 0L;
   private static final long REFILL_TIME = 300000L;
   private static int pendingScore;
   /**
    * Lives still to be shown, counted in reads: each life takes 8 reads of getPendingLives.
    */
   private static int pendingLives;
   private static int rewardIndex;
   private static int track = -1;
   private static boolean loop;
   private static boolean playing;
   private static boolean enabled = true;

   static {
      values[2] = 20;
      values[3] = 4;
      unlockedLevels[0] = true;
   }

   /**
    * Reads the profile back. When the store is missing or cannot be read, the values in memory
    * (the defaults on a first run) are kept.
    */
   public static void load() {
      try {
         final RecordStore store = RecordStore.openRecordStore("profile", false);
         final byte[] data = store.getRecord(1);
         store.closeRecordStore();
         final DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
         final int[] readValues = new int[values.length];
         for (int i = 0; i < readValues.length; ++i) {
            readValues[i] = in.readInt();
         }
         final long readStart = in.readLong();
         final int[] readScores = new int[scores.length];
         for (int i = 0; i < readScores.length; ++i) {
            readScores[i] = in.readInt();
         }
         final boolean[] readUnlocked = new boolean[unlockedLevels.length];
         for (int i = 0; i < readUnlocked.length; ++i) {
            readUnlocked[i] = in.readBoolean();
         }
         values = readValues;
         refillStart = readStart;
         scores = readScores;
         unlockedLevels = readUnlocked;
      } catch (Exception e) {
      }
   }

   private static void save() {
      try {
         final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
         final DataOutputStream out = new DataOutputStream(bytes);
         for (int i = 0; i < values.length; ++i) {
            out.writeInt(values[i]);
         }
         out.writeLong(refillStart);
         for (int i = 0; i < scores.length; ++i) {
            out.writeInt(scores[i]);
         }
         for (int i = 0; i < unlockedLevels.length; ++i) {
            out.writeBoolean(unlockedLevels[i]);
         }
         out.flush();
         final byte[] data = bytes.toByteArray();
         final RecordStore store = RecordStore.openRecordStore("profile", true);
         if (store.getNumRecords() == 0) {
            store.addRecord(data, 0, data.length);
         } else {
            store.setRecord(1, data, 0, data.length);
         }
         store.closeRecordStore();
      } catch (Exception e) {
      }
   }

   public static int getValue(int key) {
      return values[key];
   }

   public static void setValue(int key, int value, boolean save) {
      values[key] = value;
      if (save) {
         save();
      }
   }

   /**
    * Adds value to the key. Gold added under key 2 is also a pending change, so the status strip
    * shows it climbing.
    */
   public static void putValue(int key, int value, boolean save) {
      if (key == 2) {
         pendingScore += value;
      }
      setValue(key, values[key] + value, save);
   }

   /**
    * 2 gold, 3 lives, 4 the percent of the 20 levels finished with at least one star, 5 the stars
    * earned over all levels.
    */
   public static int getStat(int key) {
      switch(key) {
      case 3:
         refill();
         return values[3];
      case 4:
         int finished = 0;
         for (int i = 0; i < scores.length; ++i) {
            if (Board.starsForScore(scores[i]) >= 1) {
               ++finished;
            }
         }
         return finished * 100 / scores.length;
      case 5:
         int stars = 0;
         for (int i = 0; i < scores.length; ++i) {
            stars += Board.starsForScore(scores[i]);
         }
         return stars;
      default:
         return values[key];
      }
   }

   /**
    * The player's rank is Board's level, which experience raises (key 6).
    */
   public static int getRank() {
      return values[6];
   }

   /**
    * The gold the player holds.
    */
   public static int getBonusCount() {
      return values[2];
   }

   /**
    * Seconds of play in a level.
    */
   public static int getMoves() {
      return 90;
   }

   private static int openLevels() {
      int open = 0;
      for (int i = 0; i < unlockedLevels.length; ++i) {
         if (unlockedLevels[i]) {
            ++open;
         }
      }
      return open;
   }

   /**
    * The special tile appears once more than tile levels are open: 0 from the start, the others as
    * the map opens.
    */
   public static boolean isUnlocked(int tile) {
      return openLevels() > tile;
   }

   /**
    * An upgrade comes in the second half of the map, once more than 10 + upgrade levels are open.
    */
   public static boolean hasUpgrade(int upgrade) {
      return openLevels() > 10 + upgrade;
   }

   /**
    * A game scored for three stars earns a reward.
    */
   public static boolean hasReward() {
      return Board.starsForScore(Board.getScore()) == 3;
   }

   /**
    * Rewards climb one tier for each reward given, up to the last of the four tiers.
    */
   public static int getReward() {
      rewardIndex = values[8] < 3 ? values[8] : 3;
      setValue(8, values[8] + 1, true);
      return rewardIndex;
   }

   public static int getRewardIndex() {
      return rewardIndex;
   }

   /**
    * Uses a life and starts the chosen level on the board; with no life left it opens the offer to
    * refill them.
    */
   public static void startLevel() {
      refill();
      if (values[3] > 0) {
         if (values[3] >= 4) {
            refillStart = System.currentTimeMillis();
         }
         --values[3];
         SoundPlayer.play(4, false);
         save();
         // A level played again, one that already has a score, is played in difficulty 2.
         Board.setDifficulty(scores[Board.getDifficultyIndex()] > 0 ? 2 : 1);
         Board.stop();
         BaseCanvas.setScreen(5);
      } else {
         GameMenu.setPendingAction(14);
         BaseCanvas.showScreen(25);
      }
   }

   /**
    * Fills the missing lives at 5 gold each.
    */
   public static void buyLives() {
      refill();
      final int missing = 4 - values[3];
      final int price = 5 * missing;
      if (values[2] >= price) {
         values[2] -= price;
         values[3] = 4;
         refillStart = 0L;
         pendingLives += missing << 3;
         SoundPlayer.play(6, false);
         save();
         BaseCanvas.showScreen(14);
      } else {
         GameMenu.setPendingAction(14);
         BaseCanvas.showScreen(12);
      }
   }

   /**
    * Adds the lives that came back since the refill started, one every 5 minutes.
    */
   private static void refill() {
      if (values[3] >= 4) {
         refillStart = 0L;
         return;
      }
      final long now = System.currentTimeMillis();
      if (refillStart <= 0L || refillStart > now) {
         refillStart = now;
         return;
      }
      final int gained = (int)((now - refillStart) / REFILL_TIME);
      if (gained > 0) {
         final int lives = values[3] + gained < 4 ? values[3] + gained : 4;
         pendingLives += lives - values[3] << 3;
         values[3] = lives;
         refillStart = lives < 4 ? refillStart + gained * REFILL_TIME : 0L;
         save();
      }
   }

   /**
    * The wait for the next life, as "m:ss".
    */
   public static String getCountdown() {
      refill();
      long left = 0L;
      if (values[3] < 4) {
         left = REFILL_TIME - (System.currentTimeMillis() - refillStart);
      }
      final int seconds = (int)((left + 999L) / 1000L);
      return seconds / 60 + (seconds % 60 < 10 ? ":0" : ":") + seconds % 60;
   }

   /**
    * How much of the refilling life has come back, 0 to 9 (9 full).
    */
   public static int getEnergy() {
      refill();
      if (values[3] >= 4) {
         return 9;
      }
      final int energy = (int)((System.currentTimeMillis() - refillStart) * 9L / REFILL_TIME);
      return energy < 9 ? energy : 9;
   }

   public static boolean hasPendingChanges() {
      return pendingScore > 0 || pendingLives > 0;
   }

   /**
    * Gold not shown yet. Each read shows one more.
    */
   public static int getPendingScore() {
      final int pending = pendingScore;
      if (pendingScore > 0) {
         --pendingScore;
      }
      return pending;
   }

   /**
    * Lives not shown yet. Each life shows after 8 reads.
    */
   public static int getPendingLives() {
      final int pending = pendingLives + 7 >> 3;
      if (pendingLives > 0) {
         --pendingLives;
      }
      return pending;
   }

   public static boolean isPlaying() {
      return playing;
   }

   public static int getTrack() {
      return track;
   }

   /**
    * Chooses the track (a SoundNames id) and whether it loops, without playing it. The volume
    * is taken and not used: the player has none.
    */
   public static void setTrack(boolean loop, int track, int volume) {
      Music.loop = loop;
      Music.track = track;
   }

   public static void setLoop(boolean loop) {
      Music.loop = loop;
   }

   public static void playTrack(int track, boolean loop, int volume) {
      setTrack(loop, track, volume);
      restart();
   }

   /**
    * Plays the chosen track from its start, while music is enabled.
    */
   public static void restart() {
      if (enabled && track >= 0) {
         SoundPlayer.play(track, loop);
         playing = true;
      }
   }

   public static void stop() {
      SoundPlayer.stop();
      playing = false;
   }

   /**
    * Stops the music and forgets the track.
    */
   public static void stopMusic() {
      stop();
      track = -1;
   }

   /**
    * While disabled, restart starts no track; what plays goes on.
    */
   public static void setEnabled(boolean enabled) {
      Music.enabled = enabled;
   }
}
