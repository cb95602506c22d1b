package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Canvas;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The board as the game joins it: level 1 started from the map (difficulty 1), a known position
 * laid over the landed board, then taps, the select key and the game clock.
 */
public class BoardTest {
   @Before
   public void startLevelOne() {
      Host.boot();
      startLevelOne(0);
   }

   /**
    * Starts level 1 as the map does, with a life to spend and the given score on record, and
    * waits for the drop-in to land.
    */
   private static void startLevelOne(int recorded) {
      synchronized (BaseCanvas.class) {
         SceneController.reset();
         Music.scores[0] = recorded;
         Music.unlockedLevels[1] = false;
         Music.setValue(3, 4, false);
         GameMenu.playLevel(1);
      }
      // The pause button takes taps once every column has landed.
      Host.waitFor("drop-in", () -> BaseCanvas.getScreen() == 5
            && ((Widget) GameMenu.getList(8).elementAt(0)).enabled);
   }

   /** Leaves the level for the map, so the next boot() finds a menu screen. */
   @After
   public void leaveTheLevel() {
      synchronized (BaseCanvas.class) {
         Board.dispose();
         BaseCanvas.showScreen(14);
      }
   }

   /**
    * Types 2 and 3 in a checkerboard, a group of 1 in column 6, rows 5-7 (it keeps the board
    * playable, so no hint recolours it), then cells as col, row, type.
    */
   private static void lay(int... cells) {
      synchronized (BaseCanvas.class) {
         for (int col = 0; col < 7; col++) {
            for (int row = 0; row < 8; row++) {
               Board.tiles[col][row].type = (byte) (col == 6 && row > 4 ? 1 : 2 + (col + row) % 2);
            }
         }
         for (int i = 0; i < cells.length; i += 3) {
            Board.tiles[cells[i]][cells[i + 1]].type = (byte) cells[i + 2];
         }
      }
   }

   /** Taps a cell and returns what the score gained once the board has settled again. */
   private static int tap(int col, int row) {
      int before = Board.getScore();
      Tile tile = Board.tiles[col][row];
      Host.tap(tile.x + 5, tile.y + 5);
      settle();
      return Board.getScore() - before;
   }

   /** Waits until no cell is empty, bursting or flagged: the columns have fallen and refilled. */
   private static void settle() {
      Host.waitFor("settled board", () -> {
         synchronized (BaseCanvas.class) {
            for (Tile[] column : Board.tiles) {
               for (Tile tile : column) {
                  if (tile.type < 0 || tile.type == 18 || tile.flagged) {
                     return false;
                  }
               }
            }
            return true;
         }
      });
      Host.frames(4);
   }

   private static byte type(int col, int row) {
      synchronized (BaseCanvas.class) {
         return Board.tiles[col][row].type;
      }
   }

   /** Runs the game clock in short frames, painting each, until the given end screen shows. */
   private static void runOutTheClock(int end) {
      for (int i = 0; i < 1000 && BaseCanvas.getScreen() != end; i++) {
         BaseCanvas.onTick(200);
         Host.paint();
      }
      assertEquals(end, BaseCanvas.getScreen());
   }

   @Test
   public void aGroupOfThreeClearsScoresAndItsColumnsFallAndRefill() {
      lay(0, 7, 0, 1, 7, 0, 2, 7, 0);
      assertEquals(300, tap(1, 7));
      // Columns 1 and 2 fell a row (column 0 may hold a special tile placed in the gap).
      for (int col = 1; col < 3; col++) {
         for (int row = 1; row < 8; row++) {
            assertEquals(col + "," + row, 2 + (col + row - 1) % 2, type(col, row));
         }
      }
   }

   @Test
   public void thePairedKindJoinsItsColourAndRaisesTheMultiplierBySelectKey() {
      // The key cursor starts on column 3, row 4.
      lay(3, 4, 1, 3, 5, 6, 3, 6, 6);
      Host.key(Canvas.FIRE);
      settle();
      assertEquals(3 * 100 * 3, Board.getScore());
   }

   @Test
   public void fewerThanThreeIsAMiss() {
      lay(0, 7, 0, 1, 7, 0);
      assertEquals(0, tap(0, 7));
      assertEquals(0, type(0, 7));
      assertEquals(0, type(1, 7));
   }

   @Test
   public void aConverterBurstsEveryTileOfItsColourAndPairedKind() {
      lay(6, 0, 10, 0, 0, 0, 2, 2, 0, 4, 4, 5, 5, 1, 0);
      assertEquals(400, tap(6, 0));
   }

   @Test
   public void theWaveClearsItsRowAnotherRowAndItsColumn() {
      lay(3, 4, 16);
      // Its row, a random other row and its column: 19 tiles besides the wave itself.
      assertTrue(tap(3, 4) >= 1900);
   }

   @Test
   public void theBombClearsItsBlock() {
      lay(3, 4, 17);
      assertEquals(900, tap(3, 4));
   }

   @Test
   public void theFireTileStartsFireModeWhereAGroupTakesItsNeighbours() {
      lay(6, 0, 20, 0, 5, 0, 0, 6, 0, 0, 7, 0);
      assertEquals(100, tap(6, 0));
      assertTrue(Effects.isActive());
      // The group of 3 takes (0,4), (1,5), (1,6) and (1,7).
      assertEquals(700, tap(0, 7));
   }

   /** The reward particles play every frame of their set, the last one included. */
   @Test
   public void aParticlePlaysThroughItsLastFrame() throws Exception {
      Field index = FrameAnimation.class.getDeclaredField("frameIndex");
      index.setAccessible(true);
      FrameAnimation particle = new FrameAnimation();
      particle.start(0, 0, 10, 10);
      int shown = 0;
      while (particle.playing) {
         shown = Math.max(shown, index.getInt(particle));
         particle.update();
      }
      assertEquals(ImageBank.get(25).length - 1, shown);
   }

   @Test
   public void theCountdownEndCountsTheBonusAndShowsTheResults() {
      lay(0, 5, 0, 0, 6, 0, 0, 7, 0);
      assertEquals(300, tap(0, 7));
      runOutTheClock(13);
      assertTrue("bonus counted in: " + Board.getScore(), Board.getScore() > 300);
      assertEquals(Board.getScore(), Music.scores[0]);
      assertFalse(Music.unlockedLevels[1]);
   }

   @Test
   public void meetingTheGoalsWithAStarUnlocksTheNextLevel() {
      // Columns 0-4 each all of one colour; columns 5 and 6 alternate 0 and 1.
      int[] cells = new int[7 * 8 * 3];
      int n = 0;
      for (int col = 0; col < 7; col++) {
         for (int row = 0; row < 8; row++, n += 3) {
            cells[n] = col;
            cells[n + 1] = row;
            cells[n + 2] = col < 5 ? col : (col + row) % 2;
         }
      }
      lay(cells);
      for (int col = 0; col < 5; col++) {
         assertTrue(tap(col, 7) >= 800);
      }
      runOutTheClock(13);
      assertTrue(Music.unlockedLevels[1]);
      assertEquals(Board.getScore(), Music.scores[0]);
   }

   /**
    * A replayed level (one with a score on record) plays in difficulty 2. Three stars earn a
    * reward (screen 23) that lifts the experience into the next tier (screen 16); a new best score
    * (screen 10) comes before the results (13), and the gold earned on the way is credited.
    */
   @Test
   public void aReplayedLevelEndsThroughTheRewardTierBestScoreAndResultScreens() {
      synchronized (BaseCanvas.class) {
         Board.dispose();
         Music.setValue(6, 1, false);
         Music.setValue(7, 0, false);
         Board.loadProgress();
      }
      startLevelOne(1);
      assertEquals(2, Board.getDifficulty());
      // Columns 0-2 alternate colour 0 and its paired kind: one group of 24 at x13.
      int[] cells = new int[3 * 8 * 3];
      for (int n = 0; n < cells.length; n += 3) {
         cells[n] = n / 24;
         cells[n + 1] = n / 3 % 8;
         cells[n + 2] = (cells[n] + cells[n + 1]) % 2 * 5;
      }
      lay(cells);
      assertEquals(31200, tap(0, 7));
      int gold = Music.getValue(2);
      runOutTheClock(23);
      assertTrue("bonus counted in: " + Board.getScore(), Board.getScore() > 31200);
      for (int screen : new int[] {16, 10, 13}) {
         Host.key(Canvas.FIRE);
         MenuFlowTest.waitScreen(screen);
      }
      assertTrue(Board.getBonusPoints() > 0);
      assertEquals(gold + Board.getBonusPoints(), Music.getValue(2));
      assertEquals(Board.getScore(), Board.getBestScore());
   }
}
