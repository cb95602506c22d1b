/*
 * Fire mode. Board starts it with trigger() once its match pressure passes 110, and the fire tile
 * (type 20) starts it through explode(). For its time every accepted group also takes the unlocked
 * neighbours of its cells, and the cleared tiles burn (the fire tile's frames) until they empty.
 * A fountain of particles (ImageBank set 25) plays while it lasts. A miss or the end of play
 * cancels it.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Effects
{
    public static void init()
    {
        active = false;
        frame = 0;
        blast = null;
        fountain = new Fountain(Game.getHeight() >> 1);
    }

    /**
     * Starts fire mode, or gives a running one its full time again.
     */
    public static void trigger()
    {
        active = true;
        endTime = BaseCanvas.getSeconds() + FIRE_SECONDS;
        SoundPlayer.play(17, false);
        startFountain();
    }

    /**
     * Play state only: fire mode ends when its time is up.
     */
    public static void update()
    {
        if (active && BaseCanvas.getSeconds() >= endTime)
        {
            active = false;
            SoundPlayer.play(18, false);
        }
    }

    // Steps the flame frames that drawOn shows.
    public static void tick()
    {
        frame++;
    }

    /**
     * Restarts the fountain while fire mode lasts and runs the fire tile's blast out.
     */
    public static void tickLate()
    {
        if (active && fountain != null && fountain.finished)
            startFountain();
        if (blast != null && ++blastFrame >= frameCount(18))
            blast = null;
    }

    public static boolean isActive()
    {
        return active;
    }

    /**
     * In fire mode the group marked -2 in Board.matchMask takes every unlocked, non-empty
     * neighbour of its cells as well, counted in the result, so Board scores and clears them with
     * the group. A paired kind taken this way counts for the multiplier.
     */
    public static void register(RemovalResult result)
    {
        if (!active || result == null)
            return;
        byte mask[][] = Board.matchMask;
        for (int col = 0; col < 7; col++)
        {
            for (int row = 0; row < 8; row++)
                if (mask[col][row] == -2)
                {
                    take(result, mask, col - 1, row);
                    take(result, mask, col + 1, row);
                    take(result, mask, col, row - 1);
                    take(result, mask, col, row + 1);
                }

        }

        // -3 keeps the taken cells from spreading further in the scan above.
        for (int col = 0; col < 7; col++)
        {
            for (int row = 0; row < 8; row++)
                if (mask[col][row] == -3)
                    mask[col][row] = -2;

        }

    }

    private static void take(RemovalResult result, byte mask[][], int col, int row)
    {
        if (col < 0 || col > 6 || row < 0 || row > 7)
            return;
        byte type = mask[col][row];
        if (type < 0 || Board.tiles[col][row].isLocked())
            return;
        mask[col][row] = -3;
        result.count++;
        if (Tile.isBonusType(type))
        {
            if (result.bonusType == -1)
                result.bonusType = type;
            result.bonusCount++;
        }
    }

    /**
     * Runs after Board marks the cleared tiles. In fire mode they burn until they empty; otherwise
     * the marks are dropped.
     */
    public static void onClear()
    {
        boolean burning = false;
        for (int col = 0; col < 7; col++)
        {
            for (int row = 0; row < 8; row++)
            {
                Tile tile = Board.tiles[col][row];
                if (tile.marked)
                {
                    if (active)
                        burning = true;
                    else
                        tile.marked = false;
                }
            }

        }

        if (burning)
            SoundPlayer.play(19, false);
    }

    /**
     * Ends fire mode at once, with its fountain and blast.
     */
    public static void cancel()
    {
        active = false;
        blast = null;
        if (fountain != null)
            fountain.finished = true;
    }

    /**
     * The fire tile burns away and lights fire mode. The board waits for the blast frames, then
     * collapses over the emptied cell.
     */
    public static RemovalResult explode(Tile tile)
    {
        RemovalResult result = new RemovalResult();
        tile.type = -1;
        result.count = 1;
        blast = tile;
        blastFrame = 0;
        trigger();
        Board.setPaused(frameCount(18));
        return result;
    }

    // The fountain's particles.
    public static void draw(Graphics graphics)
    {
        if (fountain == null || fountain.finished)
            return;
        Image images[] = ImageBank.get(25);
        if (images != null && images.length > 0)
            fountain.draw(graphics, images[0]);
    }

    // A tile caught by a fire-mode clear burns while it waits to empty.
    public static void drawOn(Graphics graphics, Tile tile)
    {
        if (!tile.marked || !tile.flagged)
            return;
        Board.drawFrame(graphics, 20, tile, frame % frameCount(20));
    }

    // The fire tile's blast.
    public static void drawTop(Graphics graphics)
    {
        if (blast != null)
            Board.drawFrame(graphics, 18, blast, blastFrame);
    }

    public static void release()
    {
        cancel();
        fountain = null;
    }

    private static void startFountain()
    {
        if (fountain != null)
            fountain.start(Game.getWidth() >> 1, 10, 100);
    }

    private static int frameCount(int id)
    {
        Image images[] = ImageBank.get(id);
        if (images == null || images.length < 1)
            return 1;
        return images.length;
    }

    private static final int FIRE_SECONDS = 10;
    private static boolean active;
    private static int endTime;
    private static int frame;
    private static Fountain fountain;
    private static Tile blast;
    private static int blastFrame;
}
