/*
 * Runs a 7-column by 8-row tile-clearing board entirely as static state. start() builds the grid
 * and screen layout, tick() advances a numeric state machine once per frame, paint() draws the
 * layers for the current state, and dispose() releases it all. A tap or a select key calls
 * probeRemoval, which flood-fills same-type neighbours into matchMask. Groups of three or more are
 * flagged and cleared, the columns collapse and new tiles fall in; special tile types instead
 * convert, burst or clear an area. A per-second countdown moves play into end states 7 to 10,
 * where a bonus is counted into the score and progress is stored through Music. Fields such as
 * animFrame, dropRow and matchMask are shared by several states, so the order of setState calls
 * and field resets matters.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Board
{
    /**
     * Fixed id that dispose() hands to Assets.unload.
     */
    public static int buildId()
    {
        return 12064;
    }

    public static final int getDifficulty()
    {
        return difficulty;
    }

    public static final int getBoardX()
    {
        return boardX;
    }

    public static final int getBoardY()
    {
        return boardY;
    }

    /**
     * Forces a full rebuild. Clearing the flag first lets start() pass its guard, so every array
     * is reallocated without dispose() being run.
     */
    public static void stop()
    {
        initialized = false;
        start();
    }

    /**
     * Releases the grid, timers, effects and assets. score, bestScores, coins and level are not
     * touched, so claimBonus can still read getScore() after calling this.
     */
    public static void dispose()
    {
        // A second dispose is a no-op, because the flag is cleared on the first call.
        if (!initialized)
            return;
        initialized = false;
        dropOffsets = null;
        columnCounts = null;
        fallOffsets = null;
        matchMask = null;
        lastTiles = null;
        lastTilesAlt = null;
        animStates = null;
        snapshot = null;
        animFrames = null;
        menuButton = null;
        GameMenu.resetList(7);
        if (tiles != null)
        {
            for (int col = 0; col < 7; col++)
            {
                for (int row = 0; row < 8; row++)
                    tiles = null;

            }

        }
        clearBonus();
        ImageBank.release();
        phaseTimer = null;
        cascadeTimer = null;
        Effects.cancel();
        WaveBanner.stop();
        Effects.release();
        floatTimer = null;
        hintTiles = null;
        hintShown = false;
        warned = false;
        dropping = false;
        refillDepth = 0;
        Assets.unload(buildId());
        Game.release();
    }

    /**
     * Restarts the countdown at count seconds and restarts the penalty-decay clock. Highlights are
     * reset only in play states (below 7), because resetCascade walks every tile. In end states
     * the same call just times the next phase, for example enterState(2) gives a two-second
     * banner.
     */
    private static void enterState(int count)
    {
        moves = count;
        moveTime = BaseCanvas.getSeconds();
        resetStepTime();
        if (!isBusy())
            resetCascade(false);
    }

    /**
     * stepTime is the last second in which penalty decayed. Restarting it after a clear delays the
     * next decay by a full second.
     */
    private static void resetStepTime()
    {
        stepTime = BaseCanvas.getSeconds();
    }

    // Counts the remaining moves down once per second.
    private static int tickMoves()
    {
        // moveTime holds the last second that was counted. Further calls within the same second
        // return moves unchanged, so update() can call this twice per tick and it still decrements
        // only once per second.
        if (moveTime < BaseCanvas.getSeconds())
        {
            moveTime = BaseCanvas.getSeconds();
            if (moves > 0)
                moves--;
        }
        return moves;
    }

    /**
     * Cancels the blinking highlight and schedules the next startCascade attempt: four seconds
     * ahead normally, or this second when immediate. Clearing cascadeStarted is what lets
     * startCascade run again.
     */
    public static void resetCascade(boolean immediate)
    {
        dropTime = !immediate ? BaseCanvas.getSeconds() + 4 : BaseCanvas.getSeconds();
        cascadeStarted = false;
        for (int col = 0; col < 7; col++)
        {
            for (int row = 0; row < 8; row++)
                tiles[col][row].selected = false;

        }

        cascadeTimer = null;
    }

    /**
     * While hintPending is set, update() pulls dropTime to the current second on every tick, so
     * the highlight restarts without the four-second wait until a match is made.
     */
    private static void beginHint()
    {
        hintPending = true;
        startCascade();
    }

    /**
     * Runs once per tick, before the per-state work in tick(). The first switch handles highlights
     * and penalty decay. The second switch watches the countdown and steps through the end phases.
     */
    private static void update()
    {
        if (hintPending)
            dropTime = BaseCanvas.getSeconds();
        switch (getState())
        {
        case 1:
            // startCascade is itself guarded by cascadeStarted, so this fires once per
            // resetCascade cycle even though the condition stays true.
            if (dropTime < BaseCanvas.getSeconds())
                startCascade();
            // When the blink timer runs out the cycle resets, and four seconds later startCascade
            // highlights the current group again.
            if (cascadeTimer != null)
            {
                cascadeTimer.step();
                if (cascadeTimer.isExpired())
                    resetCascade(false);
            }
            // penalty decays by 2 per second and is floored at zero. Starting from 5 it goes 3, 1,
            // then -1, which is clamped to 0.
            if (stepTime < BaseCanvas.getSeconds())
            {
                stepTime = BaseCanvas.getSeconds();
                if (penalty > 0)
                {
                    penalty -= 2;
                    if (penalty < 0)
                        penalty = 0;
                }
            }
            Effects.update();
            break;

        // Outside play, this runs on every tick. It keeps highlights off and dropTime four seconds
        // ahead, so returning to state 1 always waits before the next highlight.
        default:
            resetCascade(false);
            break;
        }
        switch (getState())
        {
        // States 2 and 8 are not listed, so the countdown is frozen during the opening drop-in and
        // while the bonus panel slides in.
        case 1:
        case 3:
        case 4:
        case 5:
        case 6:
            if (tickMoves() <= 0)
            {
                // Time is up. The banner timer is centred, running effects stop, and state 7 shows
                // text 3 for two seconds.
                phaseTimer.setRange(Game.getHeight() >> 1, Game.getHeight() >> 1);
                Effects.cancel();
                setState(7);
                enterState(2);
            }
            // The warning sound plays at most once per game, when ten or fewer seconds remain and
            // the sound level reaches the threshold. The warned flag is reset only in start() and
            // dispose().
            if (tickMoves() <= 10 && !warned)
            {
                if (SoundPlayer.getLevel() >= SoundPlayer.levelThreshold)
                    SoundPlayer.play(27, false);
                warned = true;
            }
            break;

        case 7:
            if (tickMoves() <= 0)
            {
                // End of the banner. In difficulty 2, each full 10000 points raises the stored
                // level. For example, 25000 points gives earned 2, so level 5 becomes 7, is saved
                // under key 6 and is announced to GameMenu.
                Music.stop();
                switch (getDifficulty())
                {
                case 2:
                    {
                        int earned = getScore() / 10000;
                        addTotalScore(earned);
                        int level = earned + getLevelIndex();
                        Music.setValue(6, level, true);
                        setLevelIndex(level);
                        GameMenu.animateLevel(level);
                        break;
                    }
                }
                // gemCount comes from the tier of the possibly raised level. bonusLeft is derived
                // from gemCount and the score; bonusShown keeps that starting figure for display
                // while bonusLeft is drained.
                setGemCount(bonusPercent(getLevelIndex()));
                bonusLeft = MathUtil.percentOf(getGemCount(), getScore());
                bonusShown = bonusLeft;
                phaseTimer.setRange(Game.getHeight() >> 1, Game.getHeight() >> 1);
                setState(8);
            }
            break;

        case 9:
            if (tickMoves() <= 0)
            {
                // On the first tick with the counter at zero, the panel timer reverses and the
                // particles are dropped. bonusPending then lets paintParticles start moving
                // bonusLeft into the score.
                if (!phaseTimer.reversed)
                {
                    phaseTimer.setReversed(true);
                    clearBonus();
                    bonusPending = true;
                }
                // Once the reversed panel finishes, another two-second wait starts before
                // updateBonusEnd.
                if (phaseTimer.isComplete())
                {
                    enterState(2);
                    setState(10);
                }
            }
            break;

        case 10:
            // Once this counter is at zero it stays there, so updateBonusEnd is called on every
            // later tick until the board is disposed or the screen changes.
            if (tickMoves() <= 0)
                updateBonusEnd();
            break;
        }
    }

    private static int getState()
    {
        return state;
    }

    /**
     * The sound is chosen from the new value before it is stored. Only states 2 and 7 have a
     * sound.
     */
    private static void setState(int newState)
    {
        playStateSound(newState);
        state = newState;
    }

    /**
     * States 7 to 10 are the end phases. In them, taps, keys, the menu button and hint spawning
     * are ignored.
     */
    private static boolean isBusy()
    {
        return getState() >= 7;
    }

    /**
     * Picks a tile type from bounds chosen by kind. 101 uses the 10–15 bounds that cover the
     * converting types handled in tryAction. 102 widens to 0–10 only when unlock 3 is set and no
     * gem is on the board. Any other kind uses the ordinary 0–5 bounds.
     */
    private static final byte randomTile(byte kind)
    {
        int from = 0;
        int to = 0;
        switch (kind)
        {
        case 101:
            from = 10;
            to = 15;
            break;

        case 102:
            if (Music.isUnlocked(3) && countGems() < 1)
            {
                from = 0;
                to = 10;
            } else
            {
                from = 0;
                to = 5;
            }
            break;

        default:
            from = 0;
            to = 5;
            break;
        }
        return (byte) MathUtil.random(from, to);
    }

    public static final void setDifficulty(int value)
    {
        difficulty = value;
    }

    /**
     * Runs only when not initialized. It lays the board out from screen and asset sizes, fills a
     * random grid, loads images and effects, and enters drop-in state 2. initialized is set last,
     * so tick() and paint() skip a half-built board.
     */
    public static void start()
    {
        if (initialized)
            return;
        score = 0;
        hintShown = false;
        warned = false;
        bonusPending = false;
        totalScore = 0;
        bonusPoints = 0;
        dropping = false;
        refillDepth = 0;
        Tile.prepare();
        scoreFont = Font.get(0);
        labelFont = Font.get(1);
        int bottomHeight = Assets.getHeight(6);
        // The HUD strip above the board gets the screen height minus the bottom image. It loses 80
        // pixels when extra space is needed and 12% of the screen with a soft bar. It is then
        // raised back to at least image 0's height plus one score-font line.
        boardHeight = Game.getHeight() - bottomHeight;
        if (Game.needsExtraSpace())
            boardHeight -= 80;
        if (Game.hasSoftKeyBar())
            boardHeight -= MathUtil.percentOf(12, Game.getHeight());
        if (boardHeight - Assets.getHeight(0) - scoreFont.getHeight() < 0)
            boardHeight = Assets.getHeight(0) + scoreFont.getHeight();
        // Shifts bind looser than addition, so this is boardHeight plus half of the spare height
        // in the bottom image. For example, boardHeight 120, bottom image 200 and 24-pixel tiles
        // give (240 + 8) >> 1 = 124.
        boardY = (boardHeight << 1) + (bottomHeight - 8 * Tile.getHeight()) >> 1;
        // Centres seven tile columns. For example, a 240-pixel screen with 30-pixel tiles gives
        // (240 - 210) >> 1 = 15.
        boardX = Game.getWidth() - 7 * Tile.getWidth() >> 1;
        // If music is already playing, it is restarted on a loop. Difficulty 2 replays the track
        // that was current.
        switch (getDifficulty())
        {
        case 1:
            if (Music.isPlaying())
            {
                Music.setTrack(false, 0, 0);
                Music.setLoop(true);
                Music.restart();
            }
            break;

        case 2:
            if (Music.isPlaying())
            {
                int track = Music.getTrack();
                Music.setTrack(false, 0, 0);
                Music.playTrack(track, true, 14);
                Music.setLoop(true);
                Music.restart();
            }
            break;
        }
        Music.setEnabled(false);
        GameMenu.resetList(-2);
        GameMenu.clearAll();
        initBoardView();
        // Every grid array is indexed [col][row] with 7 columns and 8 rows. matchMask, snapshot,
        // lastTiles and lastTilesAlt hold byte tile types laid out cell for cell like tiles.
        tiles = new Tile[7][8];
        matchMask = new byte[7][8];
        lastTiles = new byte[7][8];
        lastTilesAlt = new byte[7][8];
        snapshot = new byte[7][8];
        // One row starts with a run of up to four tiles of the same non-bonus type.
        int runLeft = 4;
        int runRow = MathUtil.random(0, 7);
        int runStart = MathUtil.random(4, 3);
        byte runType;
        // Draws again until the run type is not a bonus type, so the starting run is always an
        // ordinary tile.
        for (runType = randomTile((byte)100); Tile.isBonusType(runType); runType = randomTile((byte)100));
        boolean runDone = false;
        // Fills row by row. Only cells of runRow at or after runStart take runType, up to four of
        // them. Every other cell gets an ordinary random type.
        for (int row = 0; row < 8; row++)
        {
            for (int col = 0; col < 7; col++)
            {
                tiles[col][row] = new Tile();
                tiles[col][row].baseX = Tile.getWidth();
                tiles[col][row].baseY = Tile.getHeight();
                if (row == runRow && !runDone)
                {
                    if (runLeft > 0)
                    {
                        if (col >= runStart)
                        {
                            tiles[col][row].type = runType;
                            runLeft--;
                        } else
                            tiles[col][row].type = randomTile((byte)100);
                    } else
                    {
                        runDone = true;
                        tiles[col][row].type = randomTile((byte)100);
                    }
                } else
                {
                    tiles[col][row].type = randomTile((byte)100);
                }
                // Screen positions are fixed to the grid here. Later code moves types between Tile
                // objects rather than moving the tiles themselves.
                tiles[col][row].setX(Tile.getWidth() * col + getBoardX());
                tiles[col][row].setY(Tile.getHeight() * row + getBoardY());
            }

        }

        resetAnimStates();
        // Devices with low memory load two fewer effect images.
        int effectCount = 5;
        if (Game.isLowMemory())
            effectCount -= 2;
        ImageBank.load(effectCount);
        dropOffsets = new int[7];
        dropRow = 0;
        animFrame = 0;
        stepTime = 0;
        penalty = 0;
        // The key cursor starts near the centre of the grid.
        cursorCol = 3;
        cursorRow = 4;
        // -1 never equals a real cell, so the first tap of a game always passes the repeat check
        // in selectTile and tryAction.
        lastTapRow = -1;
        lastTapCol = -1;
        lastType = -1;
        floatTimer = new Motion();
        phaseTimer = new Motion();
        phaseTimer.setRange(Game.getHeight() >> 1, Game.getHeight() >> 1);
        phaseTimer.setStep(1, 2);
        Effects.init();
        WaveBanner.init();
        // The countdown is loaded from Music.getMoves() before state 2. It is loaded again when
        // the drop-in lands, so the drop-in costs no time.
        enterState(Music.getMoves());
        setState(2);
        resetCascade(false);
        if (getState() == 2)
        {
            // Each column starts one screen height, less half a tile, above its place. updateDrop
            // then brings the columns down one at a time.
            for (int col = 0; col < dropOffsets.length; col++)
                dropOffsets[col] = -(Game.getHeight() - (Tile.getHeight() >> 1));

        }
        // Goal progress restarts at zero for each game.
        for (int i = 0; i < starCounts.length; i++)
            starCounts[i] = 0;

        initialized = true;
    }

    /**
     * Safe to call after dispose(), which nulls the mask.
     */
    private static void clearMatchMask()
    {
        if (matchMask == null)
            return;
        for (int col = 0; col < 7; col++)
        {
            for (int row = 0; row < 8; row++)
                matchMask[col][row] = 0;

        }

    }

    /**
     * Puts every tile's y back on its grid row. painting moves y during the drop-in, so this runs
     * after that animation ends and again after each refill.
     */
    private static void snapTilesToRows()
    {
        for (int col = 0; col < 7; col++)
        {
            for (int row = 0; row < 8; row++)
                tiles[col][row].setY(Tile.getHeight() * row + getBoardY());

        }

    }

    /**
     * State 2 step. Here dropRow is a column index: one column at a time moves down by a fixed
     * speed until it is in place, then the next column starts.
     */
    private static void updateDrop()
    {
        // Four and a half tile heights per tick. With 24-pixel tiles that is 108, so an offset of
        // -308 goes to -200, then -92, then lands at 0.
        int speed = (Tile.getHeight() << 2) + (Tile.getHeight() >> 1);
        if (dropOffsets == null)
            return;
        if (dropOffsets[dropRow] + speed >= 0)
        {
            dropOffsets[dropRow] = 0;
            dropRow++;
            if (dropRow >= dropOffsets.length)
            {
                // All seven columns have landed. Offsets are dropped, y is restored, the countdown
                // is reloaded, and the first highlight is requested before play state 1 begins.
                dropOffsets = null;
                snapTilesToRows();
                enterState(Music.getMoves());
                beginHint();
                setState(1);
                setLocked(false);
                return;
            }
        } else
        {
            dropOffsets[dropRow] += speed;
        }
    }

    /**
     * State 3 step, with two phases. The first call refills the cells emptied by collapseColumns
     * and lifts them above the board. Later calls lower them until none is left above its row,
     * then play resumes.
     */
    private static void updateRefill()
    {
        try
        {
            int highest = 0;
            int speed = Tile.getHeight();
            // refillType is redrawn while it equals the type of the last tapped group, so the
            // refill does not simply recreate that group.
            byte refillType = randomTile((byte)100);
            while (refillType == lastType)
                for (; Tile.isBonusType(refillType = randomTile((byte)100)); );

            // Up to sameLeft of the new tiles share refillType, which tends to give the refill a
            // ready-made group.
            int sameLeft = MathUtil.random(0, 5);
            // Fall speed grows with the deepest refill: one tile height plus half a tile for each
            // empty cell in that column. With 24-pixel tiles and a depth of 3 this is 60 per tick.
            speed += (Tile.getHeight() >> 1) * refillDepth;
            if (!dropping)
            {
                for (int col = 0; col < 7; col++)
                    if (highest < columnCounts[col])
                        highest = columnCounts[col];

                refillDepth = highest;
                for (int col = 0; col < 7; col++)
                    if (columnCounts[col] != 0)
                    {
                        for (int row = 0; row < columnCounts[col]; row++)
                        {
                            // Every new tile starts the same distance up, the deepest column's
                            // depth in pixels. With depth 3 and 24-pixel tiles that is 72, so the
                            // tile reaches 12 and then -48, and the fall ends after two ticks.
                            fallOffsets[col][row] = highest * Tile.getHeight();
                            if (sameLeft > 0)
                            {
                                tiles[col][row].type = refillType;
                                sameLeft--;
                            } else
                            {
                                tiles[col][row].type = randomTile((byte)100);
                            }
                        }

                        dropping = true;
                    }

                return;
            }
            // Second phase. A tile is still falling while its offset is above zero.
            boolean falling = false;
            for (int col = 0; col < 7; col++)
            {
                if (columnCounts[col] == 0)
                    continue;
                for (int row = 0; row < columnCounts[col]; row++)
                {
                    fallOffsets[col][row] -= speed;
                    if (fallOffsets[col][row] > 0)
                        falling = true;
                }

            }

            if (falling)
                return;
            // Done falling. Offsets are cleared and dropping is reset, so the next collapse starts
            // a fresh first phase.
            snapTilesToRows();
            setState(1);
            fallOffsets = null;
            columnCounts = null;
            dropOffsets = null;
            dropping = false;
            // If the refilled board has no group of three, hintShown is raised and spawnHint
            // recolours tiles.
            if (countMatchable() < 3)
                resolveBoard(false);
        }
        catch (Exception exception)
        {
            // Any failure here, for example if columnCounts is null, ends this tick silently and
            // the same state is tried again on the next tick.
            return;
        }
        return;
    }

    /**
     * State 4 step. The burst frames of image 18 play once, one per tick. Then every burst cell is
     * emptied and the columns collapse into state 3.
     */
    private static void updateBurst()
    {
        animFrame++;
        if (animFrame >= ImageBank.get(18).length)
        {
            for (int col = 0; col < 7; col++)
            {
                for (int row = 0; row < 8; row++)
                    if (tiles[col][row].type == 18)
                        tiles[col][row].type = -1;

            }

            collapseColumns();
            dropRow = 0;
            dropOffsets = new int[7];
            setState(3);
        }
    }

    /**
     * State 5 step. It counts animFrame down to zero and then collapses the columns the same way
     * state 4 does.
     */
    private static void updateCollapseDelay()
    {
        if (animFrame > 0)
        {
            animFrame--;
            return;
        } else
        {
            collapseColumns();
            dropRow = 0;
            dropOffsets = new int[7];
            setState(3);
            return;
        }
    }

    /**
     * Enters state 5 with frame ticks to wait before the collapse.
     */
    public static void setPaused(int frame)
    {
        clearMatchMask();
        setState(5);
        animFrame = frame;
    }

    /**
     * State 6 step. dropRow is a tick delay here; selectTile sets it to 2, so the flagged tiles
     * stay visible for two ticks before they empty.
     */
    private static void updateClear()
    {
        if (dropRow > 0)
        {
            dropRow--;
            return;
        }
        // The flagged group becomes empty cells (-1) before placeSpecialTile runs, so it can find an
        // empty cell to place a special tile in. collapseColumns then moves that tile along with
        // the rest.
        for (int col = 0; col < 7; col++)
        {
            for (int row = 0; row < 8; row++)
                if (tiles[col][row].flagged)
                {
                    tiles[col][row].flagged = false;
                    tiles[col][row].type = -1;
                }

        }

        placeSpecialTile();
        collapseColumns();
        dropRow = 0;
        dropOffsets = new int[7];
        clearMatchMask();
        // The penalty decay clock restarts, so decay pauses for a second after each clear.
        resetStepTime();
        setState(3);
    }

    /**
     * Draws asset 3 as the frame, then asset 0 clipped to a width worked out from value and max
     * through MathUtil.percentOf, so the fill grows with value. value is capped at max first.
     */
    private static void paintBar(Graphics graphics, int max, int value)
    {
        if (value > max)
            value = max;
        // infoY comes from paintHud, so in each paint this must run after paintHud.
        int top = infoY;
        int width = MathUtil.percentOf(MathUtil.percentOf(value, max), Assets.getWidth(0));
        int left = Game.getWidth() - Assets.getWidth(3) >> 1;
        Game.drawAsset(graphics, 3, left, top, 0);
        Game.saveClip(graphics);
        graphics.setClip(left, top, width, Assets.getHeight(3));
        Game.drawAsset(graphics, 0, left, top, 0);
        Game.restoreClip(graphics);
    }

    /**
     * Draws the background, goal icons, the bottom panel at boardHeight and the countdown box in
     * the top-right corner.
     */
    private static void paintHud(Graphics graphics)
    {
        graphics.setClip(0, 0, Game.getWidth(), Game.getHeight());
        BaseCanvas.paintBackground(graphics);
        Game.drawAsset(graphics, 69, 0, 0, 0);
        paintStats(graphics);
        Game.drawAsset(graphics, 6, Assets.getCenterX(6), boardHeight, 0);
        // The same margin is used above and to the right of the countdown box: 8% of the box
        // image's height.
        int top = MathUtil.percentOf(8, Assets.getHeight(4));
        int left = Game.getWidth() - Assets.getWidth(4) - top;
        int shownMoves = moves;
        // The countdown box shows 0 during the end phases, where the counter is timing banners
        // rather than play.
        if (isBusy())
            shownMoves = 0;
        Game.drawAsset(graphics, 4, left, top, 0);
        String text = (new StringBuffer()).append("").append(shownMoves).toString();
        Font.drawDigits(graphics, text, left + (Assets.getWidth(4) - Font.digitsWidth(text) >> 1), top + (Assets.getHeight(4) - Font.getDigitHeight() >> 1));
        // Stored for paintBar and paintOverlay, which place the penalty bar and score just above
        // the board.
        infoY = boardHeight - MathUtil.percentOf(30, Assets.getHeight(3));
    }

    /**
     * Only in play state 1, selected tiles blink with the cascade timer's visibility.
     */
    private static void paintSelection(Graphics graphics)
    {
        switch (getState())
        {
        case 1:
            for (int col = 0; col < 7; col++)
            {
                for (int row = 0; row < 8; row++)
                    if (tiles[col][row].selected && cascadeTimer != null)
                        tiles[col][row].drawSelected(graphics, cascadeTimer.isVisible());

            }

            break;
        }
    }

    /**
     * Draws one frame of image set imageId at the tile's position, clamped to the last frame.
     * Nothing is drawn when the bank has no such set.
     */
    public static void drawFrame(Graphics graphics, int imageId, Tile tile, int frame)
    {
        Image images[];
        if ((images = ImageBank.get(imageId)) != null)
        {
            if (frame > images.length - 1)
                frame = images.length - 1;
            Game.drawImage(graphics, images[frame], tile.x, tile.y, 0);
        }
    }

    /**
     * Grid drawing for every state except 2, whose dropping columns are drawn by paintPhaseText.
     */
    private static void paintTiles(Graphics graphics)
    {
        switch (getState())
        {
        case 1:
        case 4:
        case 5:
        case 6:
        case 7:
        case 8:
        case 9:
        case 10:
            for (int col = 0; col < 7; col++)
            {
                for (int row = 0; row < 8; row++)
                {
                    Tile tile;
                    (tile = tiles[col][row]).draw(graphics);
                    // Cells of type 18 also get the current burst frame; animFrame is shared by
                    // all such cells.
                    if (tile.type == 18)
                        drawFrame(graphics, 18, tile, animFrame);
                    Effects.drawOn(graphics, tile);
                }

            }

            break;

        // During a refill, each tile is drawn raised by its fall offset and then put back. Its
        // stored y therefore stays on its row, and hit tests and effects still use the grid
        // position.
        case 3:
            try
            {
                if (fallOffsets != null)
                {
                    for (int col = 0; col < 7; col++)
                    {
                        for (int row = 0; row < 8; row++)
                        {
                            Tile tile = tiles[col][row];
                            int rowY = row * Tile.getHeight();
                            tile.setY(rowY + getBoardY() - fallOffsets[col][row]);
                            tile.draw(graphics);
                            tile.setY(rowY + getBoardY());
                            Effects.drawOn(graphics, tile);
                        }

                    }

                }
            }
            catch (Exception exception)
            {
                break;
            }
            break;
        }
        // Effects are drawn in every state, including states where the grid is not drawn.
        Effects.draw(graphics);
    }

    /**
     * Allocates the per-cell burst tables on first use and zeroes them on every call.
     */
    public static void resetAnimStates()
    {
        if (animStates == null)
            animStates = new byte[7][8];
        if (animFrames == null)
            animFrames = new byte[7][8];
        for (int col = 0; col < 7; col++)
        {
            for (int row = 0; row < 8; row++)
            {
                animStates[col][row] = 0;
                animFrames[col][row] = 0;
            }

        }

    }

    // State 1 marks a tile for the burst animation, state 2 plays it.
    private static void paintAnimStates(Graphics graphics)
    {
        if (Effects.isActive())
            return;
        if (animStates == null || animFrames == null)
            return;
        if (ImageBank.get(24) == null)
            return;
        for (int col = 0; col < 7; col++)
        {
            for (int row = 0; row < 8; row++)
                if (animStates[col][row] == 2)
                {
                    drawFrame(graphics, 24, tiles[col][row], animFrames[col][row]);
                    // Frames advance once per paint, not per tick. When the set ends, the cell
                    // goes back to idle.
                    animFrames[col][row]++;
                    if (animFrames[col][row] >= ImageBank.get(24).length)
                    {
                        animFrames[col][row] = 0;
                        animStates[col][row] = 0;
                    }
                } else
                if (animStates[col][row] == 1)
                    animStates[col][row] = 2;

        }

    }

    /**
     * Draws the centre banner for the state. Case 2 also draws the dropping columns, applying each
     * column's offset to the tile's stored y.
     */
    private static void paintPhaseText(Graphics graphics)
    {
        int textY = 0;
        String text = null;
        switch (getState())
        {
        case 3:
        case 8:
        default:
            return;

        case 1:
        case 4:
        case 5:
        case 6:
            text = Assets.getString(2);
            // The timer is stepped here, so the play-state text blinks at paint rate and stops
            // blinking when nothing is painted.
            phaseTimer.step();
            if (phaseTimer.isVisible())
            {
                textY = Game.getHeight() >> 1;
            } else
            {
                return;
            }
            break;

        case 7:
            text = Assets.getString(3);
            textY = phaseTimer.getValue();
            break;

        case 2:
            for (int col = 0; col < 7; col++)
            {
                for (int row = 0; row < 8; row++)
                {
                    Tile tile;
                    (tile = tiles[col][row]).setY(Tile.getHeight() * row + getBoardY() + dropOffsets[col]);
                    tile.draw(graphics);
                }

            }

            text = Assets.getString(1);
            textY = phaseTimer.getValue();
            break;
        }
        labelFont.drawString(graphics, text, labelFont.centerX(text), textY);
    }

    /**
     * Layers are drawn bottom to top. The HUD and tiles go first, then extras for the state, then
     * the overlay, banner text, bursts and menu button on top.
     */
    public static void paint(Graphics graphics)
    {
        if (!initialized)
            return;
        switch (getState())
        {
        case 1:
            paintHud(graphics);
            paintTiles(graphics);
            // The cursor tile is drawn only when the sound level is below
            // SoundPlayer.levelThreshold.
            if (SoundPlayer.getLevel() < SoundPlayer.levelThreshold)
                drawCursorTile(graphics);
            paintSelection(graphics);
            paintHints(graphics);
            WaveBanner.paint(graphics);
            Effects.drawTop(graphics);
            break;

        case 2:
            paintHud(graphics);
            paintTiles(graphics);
            break;

        case 3:
            paintHud(graphics);
            paintTiles(graphics);
            paintHints(graphics);
            WaveBanner.paint(graphics);
            Effects.drawTop(graphics);
            break;

        case 4:
        case 5:
        case 6:
        case 7:
        case 8:
        case 9:
        case 10:
            paintHud(graphics);
            paintTiles(graphics);
            paintHints(graphics);
            WaveBanner.paint(graphics);
            Effects.drawTop(graphics);
            paintParticles(graphics);
            break;
        }
        // Drawn in every state, after paintHud has set infoY for this frame.
        paintOverlay(graphics);
        paintPhaseText(graphics);
        paintAnimStates(graphics);
        paintMenuButton(graphics);
    }

    /**
     * update() runs first and may change state, so the per-state switch acts on the state update()
     * just chose. Keys are read last.
     */
    public static void tick(int delta)
    {
        if (!initialized)
            return;
        update();
        // Hints and idle effects advance only in play states (below 7).
        if (!isBusy())
        {
            spawnHint();
            Effects.tick();
            WaveBanner.advance();
            Effects.tickLate();
        }
        if (isBonusRunningLocal())
            triggerBonusEffects();
        switch (getState())
        {
        case 2:
            updateDrop();
            break;

        case 3:
            updateRefill();
            break;

        case 4:
            updateBurst();
            break;

        case 5:
            updateCollapseDelay();
            break;

        case 6:
            updateClear();
            break;

        case 8:
            updateBonus();
            break;
        }
        handleKeys();
    }

    // Counts the tiles connected to (col, row); matchMask keeps them marked with -2.
    private static RemovalResult probeRemoval(int col, int row, boolean countBonus)
    {
        RemovalResult result = new RemovalResult();
        // Out-of-range cells, empty cells (-1) and locked tiles return the empty result unchanged.
        if (col < 0 || col > 7 || row < 0 || row > 8)
            return result;
        byte type = tiles[col][row].type;
        boolean locked = tiles[col][row].isLocked();
        if (type == -1 || locked)
            return result;
        // matchMask is refilled from the live types on every probe. snapshot keeps those types
        // because the flood overwrites the marked cells with -2.
        for (int c = 0; c < 7; c++)
        {
            for (int r = 0; r < 8; r++)
            {
                matchMask[c][r] = tiles[c][r].type;
                snapshot[c][r] = matchMask[c][r];
            }

        }

        markFlood(col, row, type);
        for (int c = 0; c < 7; c++)
        {
            for (int r = 0; r < 8; r++)
                if (matchMask[c][r] == -2)
                {
                    result.count++;
                    // The first bonus type met in column-major order is kept, and every bonus tile
                    // in the group is counted.
                    if (countBonus && Tile.isBonusType(snapshot[c][r]))
                    {
                        if (result.bonusType == -1)
                            result.bonusType = snapshot[c][r];
                        result.bonusCount++;
                    }
                }

        }

        return result;
    }

    /**
     * Handles a tap or select on one cell. A group of three or more is scored, flagged and sent to
     * state 6. Otherwise the tile may be a special type that tryAction handles.
     */
    private static void selectTile(int col, int row, boolean countBonus)
    {
        if (isBusy())
            return;
        if (SceneController.isRunning())
            return;
        // Any tap restarts the four-second highlight wait. While a highlight was requested, it is
        // kept until a match is made.
        if (!hintPending)
            resetCascade(false);
        RemovalResult result;
        if ((result = probeRemoval(col, row, countBonus)).count >= 3)
        {
            if (hintPending)
            {
                hintPending = false;
                resetCascade(false);
            }
            // The group's type is recorded for goal counting in applyResult and for the refill in
            // updateRefill.
            lastType = tiles[col][row].type;
            boolean changed = false;
            // Compares the board with the copy taken at the last accepted tap. The tap is accepted
            // if any cell differs or a different cell is tapped; on acceptance the copy and hint
            // coordinates are updated. Tapping the same cell of an unchanged board again does
            // nothing.
            for (int scanRow = 0; scanRow < 8; scanRow++)
            {
                int scanCol = 0;
                while (scanCol < 7) 
                    if (lastTiles[scanCol][scanRow] != tiles[scanCol][scanRow].type || lastTapCol != col || lastTapRow != row)
                    {
                        for (int copyRow = 0; copyRow < 8; copyRow++)
                        {
                            for (int copyCol = 0; copyCol < 7; copyCol++)
                                lastTiles[copyCol][copyRow] = tiles[copyCol][copyRow].type;

                        }

                        lastTapCol = col;
                        lastTapRow = row;
                        changed = true;
                        break;
                    } else
                    {
                        scanCol++;
                    }
            }

            if (!changed)
                return;
            Effects.register(result);
            // Matches made without an active effect raise penalty by 10, or 15 with upgrade 2.
            // Decay of 2 per second works against it.
            if (!Effects.isActive())
            {
                penalty += 10;
                if (Music.hasUpgrade(2))
                    penalty += 5;
                if (SoundPlayer.getLevel() >= SoundPlayer.levelThreshold || result.bonusCount == 0)
                    playPenaltySound(penalty);
                // Without decay, 12 plain matches reach 120 and go over 110, which resets penalty
                // and starts Effects.trigger.
                if (penalty > 110)
                {
                    penalty = 0;
                    Effects.trigger();
                }
            } else
            {
                Game.onEffectMatch();
            }
            applyResult(result, col, row, false);
            // Locked tiles in the group are counted in the result but never flagged, so they
            // survive the clear.
            for (int c = 0; c < 7; c++)
            {
                for (int r = 0; r < 8; r++)
                    if (matchMask[c][r] == -2 && !tiles[c][r].isLocked())
                    {
                        tiles[c][r].flagged = true;
                        tiles[c][r].marked = true;
                        animStates[c][r] = 1;
                    }

            }

            Effects.onClear();
            // Two-tick delay read by updateClear.
            dropRow = 2;
            setState(6);
        } else
        if (!tryAction(col, row))
            Effects.cancel();
        // After a tap that did not match, a pending highlight is started again.
        if (hintPending)
            startCascade();
    }

    /**
     * Handles a tap on a cell that did not form a group. Locked tiles must pass the same repeat
     * check as selectTile, against lastTilesAlt. Types 10–14, 16, 17 and 20 fire their actions;
     * any other type counts as a miss. Returns whether an action fired.
     */
    private static boolean tryAction(int col, int row)
    {
        boolean handled = false;
        try
        {
            Tile tile = tiles[col][row];
            RemovalResult result = null;
            byte type = tile.type;
            if (tile.isLocked())
            {
                for (int scanRow = 0; scanRow < 8; scanRow++)
                {
                    int scanCol = 0;
                    while (scanCol < 7) 
                        if (tiles[scanCol][scanRow].type != lastTilesAlt[scanCol][scanRow] || lastTapCol != col || lastTapRow != row)
                        {
                            for (int copyRow = 0; copyRow < 8; copyRow++)
                            {
                                for (int copyCol = 0; copyCol < 7; copyCol++)
                                    lastTilesAlt[copyCol][copyRow] = tiles[copyCol][copyRow].type;

                            }

                            lastTapCol = col;
                            lastTapRow = row;
                            handled = true;
                            break;
                        } else
                        {
                            scanCol++;
                        }
                }

                // Tapping the same locked cell again on an unchanged board is ignored. handled is
                // cleared afterwards so only the switch below decides the result.
                if (!handled)
                    return false;
                handled = false;
            }
            switch (type)
            {
            case 10:
                SoundPlayer.play(22, false);
                // The tapped converter is emptied directly. It is not type 18, so it is not part
                // of the burst, but collapseColumns still refills it.
                tile.type = -1;
                result = convertType((byte)0);
                handled = true;
                break;

            case 11:
                SoundPlayer.play(22, false);
                tile.type = -1;
                result = convertType((byte)1);
                handled = true;
                break;

            case 12:
                SoundPlayer.play(22, false);
                tile.type = -1;
                result = convertType((byte)2);
                handled = true;
                break;

            case 13:
                SoundPlayer.play(22, false);
                tile.type = -1;
                result = convertType((byte)3);
                handled = true;
                break;

            case 14:
                SoundPlayer.play(22, false);
                tile.type = -1;
                result = convertType((byte)4);
                handled = true;
                break;

            case 16:
                SoundPlayer.play(24, false);
                result = triggerRemoval(col, row);
                handled = true;
                break;

            case 17:
                SoundPlayer.play(21, false);
                result = clearAround(col, row);
                handled = true;
                break;

            case 20:
                SoundPlayer.play(26, false);
                result = Effects.explode(tile);
                handled = true;
                break;
            }
            // A tap with no action passes missed as true, which shows text 70 and takes 4 off
            // penalty. result is null in that case.
            applyResult(result, col, row, !handled);
        }
        catch (Exception exception) { }
        // If an exception is thrown, the value of handled at that point is returned.
        return handled;
    }

    /**
     * Every tile of type, or of its paired type, becomes burst type 18. State 4 then plays the
     * burst and empties them. Returns null if anything throws, and applyResult skips a null
     * result.
     */
    private static RemovalResult convertType(byte type)
    {
        try
        {
            RemovalResult result = new RemovalResult();
            for (int col = 0; col < 7; col++)
            {
                for (int row = 0; row < 8; row++)
                {
                    byte current;
                    // animFrame restarts so the burst plays from its first frame.
                    if ((current = tiles[col][row].type) == type || current == Tile.pairedType(type))
                    {
                        tiles[col][row].type = 18;
                        result.count++;
                    }
                }

            }

            clearMatchMask();
            animFrame = 0;
            setState(4);
            return result;
        }
        catch (Exception exception)
        {
            return null;
        }
    }

    private static RemovalResult triggerRemoval(int col, int row)
    {
        return WaveBanner.removeAround(tiles[col][row]);
    }

    /**
     * Turns the tapped cell and every unlocked neighbour in its 3x3 block into bursts, then enters
     * state 4. Edges cut the block: a corner cell such as (0,0) gives a count of 4, an inner cell
     * up to 9.
     */
    private static RemovalResult clearAround(int col, int row)
    {
        try
        {
            RemovalResult result = new RemovalResult();
            // The centre is converted without a lock check; only the neighbours are checked.
            tiles[col][row].type = 18;
            result.count++;
            if (col > 0)
            {
                if (!tiles[col - 1][row].isLocked())
                {
                    tiles[col - 1][row].type = 18;
                    result.count++;
                }
                if (row > 0 && !tiles[col - 1][row - 1].isLocked())
                {
                    tiles[col - 1][row - 1].type = 18;
                    result.count++;
                }
                if (row < 7 && !tiles[col - 1][row + 1].isLocked())
                {
                    tiles[col - 1][row + 1].type = 18;
                    result.count++;
                }
            }
            if (col < 6)
            {
                if (!tiles[col + 1][row].isLocked())
                {
                    tiles[col + 1][row].type = 18;
                    result.count++;
                }
                if (row > 0 && !tiles[col + 1][row - 1].isLocked())
                {
                    tiles[col + 1][row - 1].type = 18;
                    result.count++;
                }
                if (row < 7 && !tiles[col + 1][row + 1].isLocked())
                {
                    tiles[col + 1][row + 1].type = 18;
                    result.count++;
                }
            }
            if (row > 0 && !tiles[col][row - 1].isLocked())
            {
                tiles[col][row - 1].type = 18;
                result.count++;
            }
            if (row < 7 && !tiles[col][row + 1].isLocked())
            {
                tiles[col][row + 1].type = 18;
                result.count++;
            }
            clearMatchMask();
            setState(4);
            animFrame = 0;
            return result;
        }
        catch (Exception exception)
        {
            return null;
        }
    }

    // Moves the tiles of each column down over its empty cells.
    private static void collapseColumns()
    {
        // Only tile types move. The Tile objects and their screen positions stay fixed. For each
        // empty cell counted in a column, the scan runs from the bottom row up, shifting types
        // down over each empty cell it meets, and the top row is then set empty.
        try
        {
            // Resetting these makes the next updateRefill run its first, refilling phase.
            dropping = false;
            refillDepth = 0;
            fallOffsets = new int[7][8];
            columnCounts = new int[7];
            int emptyCounts[] = new int[7];
            // columnCounts keeps how many cells each column must refill from the top. emptyCounts
            // is a working copy that the shift loop counts down.
            for (int row = 0; row < 8; row++)
            {
                for (int col = 6; col > -1; col--)
                    if (tiles[col][row].isFalling())
                    {
                        emptyCounts[col]++;
                        columnCounts[col]++;
                    }

            }

            for (int col = 0; col < 7; col++)
            {
                if (emptyCounts[col] <= 0)
                    continue;
                int column = col;
                for (; emptyCounts[col] > 0; emptyCounts[col]--)
                {
                    for (int row = 7; row > -1; row--)
                    {
                        if (!tiles[column][row].isFalling())
                            continue;
                        for (int shift = row; shift > -1; shift--)
                            if (shift - 1 > -1)
                                tiles[column][shift].type = tiles[column][shift - 1].type;

                    }

                    tiles[column][0].type = -1;
                }

            }

        }
        catch (Exception exception)
        {
            return;
        }
    }

    /**
     * Used so that a star tile from kind 101 is placed only if that type is not already on the
     * board.
     */
    private static boolean hasTile(int type)
    {
        for (int col = 0; col < 7; col++)
        {
            for (int row = 0; row < 8; row++)
                if (tiles[col][row].type == type)
                    return true;

        }

        return false;
    }

    // Picks a random action and may place a special tile in the first empty cell.
    private static void placeSpecialTile()
    {
        try
        {
            boolean picked;
            int action;
            // Redraws until the action is not 1, 2 or 6, so those values never place anything.
            do
            {
                picked = false;
                switch (action = MathUtil.random(0, ActionTable.entries.length))
                {
                case 1:
                case 2:
                case 6:
                    break;

                default:
                    picked = true;
                    break;
                }
            } while (!picked);
            int row = 0;
            int gems = 0;
            int flaggedCount = 0;
            int starCount = 0;
            int hintedCount = 0;
            int specialCount = 0;
            if (action <= ActionTable.entries.length - 1)
            {
                int col;
                for (col = 0; col < 7; col++)
                {
                    for (row = 0; row < 8; row++)
                    {
                        Tile tile;
                        if ((tile = tiles[col][row]).isFlagged())
                            flaggedCount++;
                        if (tile.isStar())
                            starCount++;
                        if (tile.isHinted())
                            hintedCount++;
                        if (tile.isSpecial())
                            specialCount++;
                        if (tile.isGem())
                            gems++;
                    }

                }

                // Finds the first empty cell, scanning column by column. col and row stay at that
                // cell for the placement below. If no cell is empty, col ends at 7, the write
                // throws, and the catch leaves the board unchanged.
                boolean found = false;
                for (col = 0; col < 7; col++)
                {
                    for (row = 0; row < 8; row++)
                        if (tiles[col][row].isFalling())
                        {
                            found = true;
                            break;
                        }

                    if (found)
                        break;
                }

                // Each action places its special type only when its unlock is set and the board
                // holds fewer than its cap. The caps are: flagged below 2 for type 17, hinted
                // below 1 for 16, special below 1 for 20, gems below 1 for a kind-102 tile, and
                // stars below 2 for a star type not yet present.
                switch (action)
                {
                case 0:
                    if (Music.isUnlocked(0) && flaggedCount < 2)
                        tiles[col][row].type = 17;
                    break;

                case 5:
                    if (Music.isUnlocked(5) && hintedCount < 1)
                        tiles[col][row].type = 16;
                    break;

                case 4:
                    if (Music.isUnlocked(4) && specialCount < 1)
                        tiles[col][row].type = 20;
                    break;

                case 3:
                    if (Music.isUnlocked(3) && gems < 1)
                        tiles[col][row].type = randomTile((byte)102);
                    break;

                case 7:
                    if (Music.isUnlocked(7) && starCount < 2)
                    {
                        byte type;
                        if (!hasTile(type = randomTile((byte)101)))
                            tiles[col][row].type = type;
                    }
                    break;
                }
            }
        }
        catch (Exception exception)
        {
            return;
        }
    }

    // Marks every tile connected to (col, row) with the same type as -2 in matchMask.
    private static void markFlood(int col, int row, byte type)
    {
        try
        {
            // -1 is an empty cell and -2 is already marked, so neither starts a flood.
            if (type == -1 || type == -2)
                return;
            int leftCol = col;
            int leftRow = row;
            // Every matching neighbour is marked with -2 before the recursion reaches it. countRun
            // then stops seeing it, which keeps the recursion finite. Each direction repeats while
            // its run is still at least one cell long.
            while (countRun(3, type, leftCol, leftRow) > 0)
            {
                leftCol--;
                matchMask[leftCol][leftRow] = -2;
                markFlood(leftCol, leftRow, type);
            }

            int upCol = col;
            int upRow = row;
            while (countRun(1, type, upCol, upRow) > 0)
            {
                upRow--;
                matchMask[upCol][upRow] = -2;
                markFlood(upCol, upRow, type);
            }

            int downCol = col;
            int downRow = row;
            while (countRun(2, type, downCol, downRow) > 0)
            {
                downRow++;
                matchMask[downCol][downRow] = -2;
                markFlood(downCol, downRow, type);
            }

            int rightCol = col;
            int rightRow = row;
            while (countRun(4, type, rightCol, rightRow) > 0)
            {
                rightCol++;
                matchMask[rightCol][rightRow] = -2;
                markFlood(rightCol, rightRow, type);
            }

            // The start cell is marked last, so walks from its neighbours can still count through
            // it.
            matchMask[col][row] = -2;
        }
        catch (Exception exception)
        {
            return;
        }
    }

    // Directions: 1 up, 2 down, 3 left, 4 right.
    private static int countRun(int direction, byte type, int col, int row)
    {
        // Counts matching cells next to (col, row) in one direction, excluding the start cell and
        // stopping at the first cell that does not match or at the edge. Paired types count as
        // matches. For example, if columns 2 to 4 match, starting at column 1 with direction 4
        // gives 3.
        int count = 0;
        switch (direction)
        {
        case 1:
            while (--row >= 0 && (matchMask[col][row] == type || matchMask[col][row] == Tile.pairedType(type)))
                count++;
            break;

        case 2:
            while (++row < 8 && (matchMask[col][row] == type || matchMask[col][row] == Tile.pairedType(type)))
                count++;
            break;

        case 3:
            while (--col >= 0 && (matchMask[col][row] == type || matchMask[col][row] == Tile.pairedType(type)))
                count++;
            break;

        case 4:
            while (++col < 7 && (matchMask[col][row] == type || matchMask[col][row] == Tile.pairedType(type)))
                count++;
            break;
        }
        return count;
    }

    /**
     * Only action 3 is handled. The first tile whose rectangle contains the point gets the cursor
     * and is selected with bonus counting.
     */
    public static void handleTouch(int x, int y, int action)
    {
        switch (action)
        {
        case 3:
            {
                boolean hit = false;
                int rect[] = new int[4];
                for (int col = 0; col < 7; col++)
                {
                    // Stops scanning columns once a tile has been hit.
                    if (hit)
                        return;
                    for (int row = 0; row < 8 && !hit; row++)
                    {
                        MathUtil.setRect(rect, tiles[col][row].x, tiles[col][row].y, Tile.getWidth(), Tile.getHeight());
                        if (MathUtil.contains(rect, x, y))
                        {
                            hit = true;
                            cursorCol = col;
                            cursorRow = row;
                            selectTile(col, row, true);
                        }
                    }

                }

                break;
            }

        default:
            break;
        }
    }

    /**
     * Reads the pending key once and tests it against each action code. Moves wrap around: left
     * from column 0 goes to 6, down from row 7 goes to 0. Each recognised action clears the keys
     * even during end phases, so keys pressed then are dropped.
     */
    private static void handleKeys()
    {
        int keys = Game.getKey();
        // Action 64 sends command 7, the same command as the menu button.
        if (!isBusy() && Game.toAction(keys) == 64)
        {
            onCommand(7);
            Game.clearKeys();
        }
        if (Game.toAction(keys) == 4)
        {
            if (!isBusy())
                cursorCol = cursorCol > 0 ? cursorCol - 1 : 6;
            Game.clearKeys();
        }
        if (Game.toAction(keys) == 8)
        {
            if (!isBusy())
                cursorCol = cursorCol < 6 ? cursorCol + 1 : 0;
            Game.clearKeys();
        }
        if (Game.toAction(keys) == 1)
        {
            if (!isBusy())
                cursorRow = cursorRow > 0 ? cursorRow - 1 : 7;
            Game.clearKeys();
        }
        if (Game.toAction(keys) == 2)
        {
            if (!isBusy())
                cursorRow = cursorRow < 7 ? cursorRow + 1 : 0;
            Game.clearKeys();
        }
        if (Game.toAction(keys) == 16)
        {
            if (!isBusy())
                selectTile(cursorCol, cursorRow, true);
            Game.clearKeys();
        }
    }

    /**
     * Draws the cursor cell's own image set at frame gemFrame, centred over the tile, so a larger
     * image spills evenly on all sides. Burst cells are skipped.
     */
    private static void drawCursorTile(Graphics graphics)
    {
        Tile tile;
        byte type;
        switch (type = (tile = tiles[cursorCol][cursorRow]).type)
        {
        case 18:
            return;

        default:
            Image images[];
            if ((images = ImageBank.get(type)) != null)
            {
                Image image = images[gemFrame];
                int width = image.getWidth();
                int height = image.getHeight();
                int left = tile.x;
                int top = tile.y;
                Game.drawImage(graphics, image, left - (width - Tile.getWidth() >> 1), top - (height - Tile.getHeight() >> 1), 0);
                int nextTick;
                // blinkTick alternates between 0 and 1. The frame moves only every second paint
                // and bounces between 0 and the last frame.
                if (blinkTick > 0)
                {
                    if (!blinkDir)
                    {
                        gemFrame++;
                        if (gemFrame >= images.length - 1)
                            blinkDir = true;
                    } else
                    {
                        gemFrame--;
                        if (gemFrame <= 0)
                            blinkDir = false;
                    }
                    nextTick = 0;
                } else
                {
                    nextTick = blinkTick + 1;
                }
                blinkTick = nextTick;
            }
            return;
        }
    }

    /**
     * Returns the size of the first group of three or more found in column-major order. If there
     * is none, it returns the count of the last cell probed, so callers only compare the result
     * with 3. It also leaves matchMask marked with that group, which startCascade reads.
     */
    private static int countMatchable()
    {
        int count = 0;
        boolean found = false;
        for (int col = 0; col < 7; col++)
        {
            for (int row = 0; row < 8; row++)
            {
                if ((count = probeRemoval(col, row, false).count) >= 3)
                {
                    found = true;
                    break;
                }
            }

            if (found)
                break;
        }

        return count;
    }

    /**
     * A playable board only restarts the highlight wait. A board with no group raises hintShown
     * for spawnHint.
     */
    private static void resolveBoard(boolean immediate)
    {
        if (countMatchable() >= 3)
        {
            resetCascade(immediate);
        } else
        {
            hintShown = true;
        }
    }

    // Recolours two tiles next to a random tile so that a match becomes possible.
    private static void spawnHint()
    {
        if (hintShown && hintTiles == null)
        {
            hintTiles = new Tile[2];
            // Makes up to 56 attempts at three cells in a row, either across or down from a random
            // start. The start ranges are kept small enough that two steps stay inside the grid.
            // Locked or gem cells end an attempt. The next two cells take the first cell's type.
            for (int attempt = 0; attempt < 56; attempt++)
            {
                // Reseeds before each attempt so the draws differ between attempts.
                MathUtil.setSeed(MathUtil.nextSeed());
                int col = MathUtil.random(0, 3);
                int row = MathUtil.random(0, 4);
                boolean horizontal = false;
                if (MathUtil.random(0, 10) > 5)
                    horizontal = true;
                Tile tile;
                if ((tile = tiles[col][row]).isLocked() || tile.isGem())
                    continue;
                byte type = tile.type;
                if (horizontal)
                    col++;
                else
                    row++;
                if (tiles[col][row].isLocked() || tiles[col][row].isGem())
                    continue;
                hintTiles[0] = tiles[col][row];
                hintTiles[0].type = type;
                if (horizontal)
                    col++;
                else
                    row++;
                if (tiles[col][row].isLocked() || tiles[col][row].isGem())
                    continue;
                hintTiles[1] = tiles[col][row];
                hintTiles[1].type = type;
                animFrame = 0;
                break;
            }

        }
        // The recoloured tiles show the burst frames, one per tick. After that, the array is
        // dropped and the board is checked again. If every attempt failed, the array still exists
        // with empty slots, so the same wait passes before the next try.
        if (hintShown && hintTiles != null)
        {
            animFrame++;
            if (animFrame >= ImageBank.get(18).length)
            {
                hintTiles = null;
                if (countMatchable() >= 3)
                {
                    resetCascade(false);
                    hintShown = false;
                }
            }
        }
    }

    /**
     * Draws the burst frame over each recoloured hint tile that was filled in.
     */
    private static void paintHints(Graphics graphics)
    {
        if (hintTiles == null || !hintShown)
            return;
        for (int i = 0; i < hintTiles.length; i++)
        {
            Tile tile;
            if ((tile = hintTiles[i]) != null)
                drawFrame(graphics, 18, tile, animFrame);
        }

    }

    /**
     * Runs once per resetCascade cycle. If a group exists, its cells, still marked in matchMask by
     * countMatchable, get selected and a blink timer starts. The timer runs faster when a
     * highlight was requested. Otherwise the board is resolved at once.
     */
    private static void startCascade()
    {
        if (cascadeStarted)
            return;
        cascadeStarted = true;
        if (countMatchable() >= 3)
        {
            cascadeTimer = new Motion();
            if (hintPending)
                cascadeTimer.setStep(3, -1);
            else
                cascadeTimer.setStep(2, 4);
            for (int col = 0; col < 7; col++)
            {
                for (int row = 0; row < 8; row++)
                    if (matchMask[col][row] == -2)
                        tiles[col][row].selected = true;

            }

        } else
        {
            resolveBoard(true);
        }
    }

    /**
     * Scores a result and starts the floating text at the tapped cell. A missed tap shows text 70
     * with no score and lowers penalty by 4. A null result from a failed action only does the miss
     * part, if it was a miss.
     */
    private static void applyResult(RemovalResult result, int col, int row, boolean missed)
    {
        String message = "";
        boolean show = false;
        if (missed)
        {
            floatText = "";
            messageText = Assets.getString(70);
            show = true;
            if (penalty > 0)
            {
                penalty -= 4;
                if (penalty < 0)
                    penalty = 0;
            }
        }
        if (result != null)
        {
            int count = result.count;
            // Goal counts are credited by lastType, pairing types 0–4 with 5–9. The slot order
            // differs from the type order: types 2 and 7 go to slot 4, types 4 and 9 go to slot 2.
            if (result.count >= 3)
                switch (lastType)
                {
                case 0:
                case 5:
                    starCounts[0] += result.count;
                    break;

                case 1:
                case 6:
                    starCounts[1] += result.count;
                    break;

                case 2:
                case 7:
                    starCounts[4] += result.count;
                    break;

                case 3:
                case 8:
                    starCounts[3] += result.count;
                    break;

                case 4:
                case 9:
                    starCounts[2] += result.count;
                    break;
                }
            // Praise text depends on group size: 6–9, 10–12, 13–15, 16–17 and 18 or more. Groups
            // under 6 show no message.
            if (count >= 6 && count <= 9)
                message = Assets.getString(4);
            if (count >= 10 && count <= 12)
                message = Assets.getString(5);
            if (count >= 13 && count <= 15)
                message = Assets.getString(6);
            if (count >= 16 && count <= 17)
                message = Assets.getString(7);
            if (count >= 18)
                message = Assets.getString(8);
            messageText = message;
            if (result.bonusCount > 0)
            {
                SoundPlayer.play(23, false);
                floatText = (new StringBuffer()).append("+").append(count * 100).append(" x").append(result.getMultiplier()).toString();
            } else
            {
                floatText = (new StringBuffer()).append("+").append(count * 100).toString();
            }
            // Each tile is worth 100 times the multiplier. For example, 7 tiles at x2 add 1400 to
            // the score, while the text reads "+700 x2".
            score += count * (100 * result.getMultiplier());
            show = true;
        }
        if (show)
        {
            // The text starts half a tile above and left of the cell. It rises over 35% of the
            // screen height and is hidden after 550 ms.
            floatX = tiles[col][row].x - (Tile.getWidth() >> 1);
            floatY = tiles[col][row].y - (Tile.getHeight() >> 1);
            floatEnd = System.currentTimeMillis() + 550L;
            floatTimer.setRange(0, MathUtil.percentOf(35, Game.getHeight()));
            floatVisible = true;
        }
    }

    /**
     * Keeps a floating string's left edge on screen. Negatives become 0, and strings that would
     * pass the right side are pulled back to end at the right edge.
     */
    private static int clampFloatX(int x, int width)
    {
        if (x < 1)
            x = 0;
        if (x + width > Game.getWidth() - 1)
            x = (Game.getWidth() - 1) - width;
        return x;
    }

    /**
     * The pause button is hidden and ignored in end phases.
     */
    private static void paintMenuButton(Graphics graphics)
    {
        if (!isBusy())
            MenuNavigator.paintAll(graphics, GameMenu.getList(8), -1, -1, -1, -1, -1, 0, 0);
    }

    private static void paintOverlay(Graphics graphics)
    {
        try
        {
            // The penalty bar uses a maximum of 98; values up to 110 are capped there.
            paintBar(graphics, 98, penalty);
            if (floatVisible)
            {
                int floatWidth = scoreFont.stringWidth(floatText);
                int messageWidth = labelFont.stringWidth(messageText);
                int floatShift = 0;
                // The two lines are centred on each other by shifting the narrower one by half the
                // difference. With widths 60 and 100, the score text moves 20 right.
                if (floatWidth <= messageWidth)
                    floatShift = messageWidth - floatWidth >> 1;
                int messageShift = floatWidth > messageWidth ? floatWidth - messageWidth >> 1 : 0;
                scoreFont.drawString(graphics, floatText, clampFloatX(floatX + floatShift, floatWidth), floatY - floatTimer.getValue());
                labelFont.drawString(graphics, messageText, clampFloatX(floatX + messageShift, messageWidth), (floatY - floatTimer.getValue()) + labelFont.getHeight() + 1);
                if (floatEnd < System.currentTimeMillis())
                {
                    floatVisible = false;
                    floatEnd = 0L;
                }
            }
        }
        catch (Exception exception) { }
        // The score is drawn in its own try block, so a failure in the floating text still leaves
        // the score on screen.
        try
        {
            scoreText = (new StringBuffer()).append("").append(getScore()).toString();
            scoreFont.drawString(graphics, scoreText, scoreFont.centerX(scoreText), infoY + MathUtil.percentOf(14, Assets.getHeight(3)));
        }
        catch (Exception exception1)
        {
            return;
        }
    }

    /**
     * Empty grid slots are skipped, so this can run while the grid is being filled.
     */
    private static int countGems()
    {
        int count = 0;
        for (int col = 0; col < 7; col++)
        {
            for (int row = 0; row < 8; row++)
            {
                if (tiles[col][row] != null && tiles[col][row].isGem())
                    count++;
            }

        }

        return count;
    }

    /**
     * Command 7 pauses the game. 12, 22 and 31 continue the end-of-game flow; 22 and 31 are the
     * numbers passed to GameMenu.setPendingAction by swapBonus and tryPowerBonus.
     */
    public static void onCommand(int command)
    {
        switch (command)
        {
        case 7:
            setMenuActive(false);
            Game.pause();
            return;

        case 12:
            grantBonus();
            return;

        case 22:
            claimBonus();
            return;

        case 31:
            swapBonus();
            return;
        }
    }

    /**
     * Pointer events reach the menu layer only during play on a started board.
     */
    public static void handlePointer(int x, int y, int action)
    {
        if (isBusy() || !initialized)
        {
            return;
        } else
        {
            MenuNavigator.dispatchPress(GameMenu.getList(8), x, y, action);
            return;
        }
    }

    public static void setMenuActive(boolean active)
    {
        if (menuButton != null)
            menuButton.setActive(active);
    }

    /**
     * false lets the pause button take taps again: when the drop-in lands and when the pause
     * dialog resumes play.
     */
    public static void setLocked(boolean locked)
    {
        setMenuActive(!locked);
    }

    public static void setVisible(boolean visible)
    {
        if (menuButton != null)
            menuButton.visible = visible;
    }

    /**
     * Places the pause widget on menu layer 8 with command 7, inset by an eighth of image 24's
     * size. It starts disabled until setMenuActive is called.
     */
    private static void initBoardView()
    {
        GameMenu.resetList(8);
        int top = Assets.getHeight(24) >> 3;
        int left = Assets.getWidth(24) >> 3;
        GameMenu.addToList(menuButton = new Widget(left, top, 24, -1, -1, 7), 8);
        MenuNavigator.select(GameMenu.getList(8), 0);
        menuButton.enabled = false;
    }

    private static void playStateSound(int newState)
    {
        int sound = 0;
        switch (newState)
        {
        default:
            return;

        case 2:
            sound = 25;
            break;

        case 7:
            sound = 20;
            break;
        }
        SoundPlayer.play(sound, false);
    }

    /**
     * Picks a rising sound as penalty grows: one step per 10, starting at 20, clamped to the
     * table. penalty 35 gives step 2, sound 9; penalty 110 would be step 10, clamped to 9, sound
     * 16.
     */
    private static void playPenaltySound(int value)
    {
        int step = 0;
        if ((step = value / 10 - 1) < 0)
            step = 0;
        if (step > penaltySteps.length - 1)
            step = penaltySteps.length - 1;
        SoundPlayer.play(penaltySteps[step], false);
    }

    /**
     * Restores coins, gemCount and level from keys 5, 4 and 6.
     */
    public static void loadProgress()
    {
        setCoins(Music.getValue(5));
        setGemCount(Music.getValue(4));
        int level;
        setLevelIndex(level = Music.getValue(6));
        GameMenu.setLevel(level);
    }

    public static final int getScore()
    {
        return score;
    }

    public static final int getBonusPoints()
    {
        return bonusPoints;
    }

    private static void addBonus(int amount)
    {
        bonusPoints += amount;
        SoundPlayer.play(1, false);
    }

    /**
     * A value below 1 is raised to 1, and that 1 is saved.
     */
    public static final int getCoins()
    {
        if (coins < 1)
            setCoins(1);
        return coins;
    }

    /**
     * Each setter also saves its value through Music under the key it reads back in loadProgress.
     */
    public static final void setCoins(int value)
    {
        coins = value;
        Music.setValue(5, value, true);
    }

    private static int getGemCount()
    {
        return gemCount;
    }

    private static void setGemCount(int value)
    {
        gemCount = value;
        Music.setValue(4, value, true);
    }

    /**
     * Counts leading thresholds that the level has reached. Thresholds 10, 20 and 30 with level 25
     * give tier 2; a level past all of them gives the table length.
     */
    private static int tierIndex(int level)
    {
        int tier;
        for (tier = 0; tier < Tables.thresholds.length && level >= Tables.thresholds[tier]; tier++);
        return tier;
    }

    /**
     * levelCost and bonusPercent index their tables with the same tier, which can equal
     * Tables.thresholds.length.
     */
    private static int levelCost(int level)
    {
        return Tables.coinCounts[tierIndex(level)];
    }

    public static final int bonusPercent(int level)
    {
        return Tables.bonusPercents[tierIndex(level)] * 10;
    }

    private static void setLevelIndex(int value)
    {
        levelIndex = value;
    }

    public static final int getLevelIndex()
    {
        return levelIndex;
    }

    public static final int getTotalScore()
    {
        return totalScore;
    }

    private static void addTotalScore(int amount)
    {
        totalScore += amount;
        SoundPlayer.play(0, false);
    }

    /**
     * Returns the threshold of the tier after the current one, capped at the last threshold.
     */
    public static final int nextLevelScore()
    {
        int tier;
        if ((tier = tierIndex(getLevelIndex()) + 1) > Tables.thresholds.length - 1)
            tier = Tables.thresholds.length - 1;
        return Tables.thresholds[tier];
    }

    /**
     * Difficulty 1 goes straight to claimBonus. Difficulty 2 first offers a reward or a tier
     * payout. Other difficulties do nothing here.
     */
    private static void updateBonusEnd()
    {
        switch (getDifficulty())
        {
        case 1:
            claimBonus();
            break;

        case 2:
            tryPowerBonus();
            return;

        default:
            break;
        }
    }

    private static void tryPowerBonus()
    {
        if (Music.hasReward())
        {
            int reward = Music.getReward();
            int level = getLevelIndex();
            // The level is raised by the reward's increment, and the raised level value is what
            // gets added to totalScore.
            addTotalScore(level += Tables.levelRewards[reward]);
            Music.setValue(6, level, true);
            setLevelIndex(level);
            GameMenu.animateLevel(level);
            addBonus(Tables.bonusRewards[reward] * 5);
            GameMenu.setPendingAction(31);
            BaseCanvas.showScreen(23);
        } else
        {
            swapBonus();
        }
    }

    /**
     * Key 7 holds the last tier that was paid. Coins are reset to the tier's cost and one bonus
     * point is added only when the current tier differs from it; otherwise the game ends through
     * claimBonus.
     */
    private static void swapBonus()
    {
        int level = getLevelIndex();
        int tier = tierIndex(level);
        if (Music.getValue(7) != tier)
        {
            setCoins(levelCost(level));
            Music.setValue(7, tier, true);
            addBonus(1);
            GameMenu.setPendingAction(22);
            BaseCanvas.showScreen(16);
        } else
        {
            claimBonus();
        }
    }

    private static void claimBonus()
    {
        int points;
        // One bonus point for each full 20000 points; 45000 gives 2.
        if ((points = getScore() / 20000) > 0)
            addBonus(points);
        dispose();
        switch (getDifficulty())
        {
        case 1:
            grantBonus();
            break;

        case 2:
            // In difficulty 2, a new best score shifts the table and opens screen 10, returning
            // without grantBonus. Any other score is granted and then inserted into the table.
            if (getScore() > getBestScore())
            {
                shiftBestScores(getScore());
                BaseCanvas.showScreen(10);
                return;
            }
            grantBonus();
            insertBestScore(getScore());
            return;

        default:
            break;
        }
    }

    /**
     * Stores this game's score and star unlocks, saves the bonus points under key 2, and opens the
     * result screen.
     */
    private static void grantBonus()
    {
        checkStars(getScore());
        Music.putValue(2, getBonusPoints(), true);
        GameMenu.setPendingAction(14);
        BaseCanvas.showScreen(13);
    }

    /**
     * State 8 step. Once the panel has slid in, the transfer step is set to a quarter of the
     * bonus, at least 1. A two-second wait starts for state 9, and 15 particles are placed around
     * the labels.
     */
    private static void updateBonus()
    {
        switch (getState())
        {
        case 8:
            if (phaseTimer.isComplete())
            {
                bonusStep = bonusLeft >> 2;
                if (bonusStep < 1)
                    bonusStep = 1;
                enterState(2);
                bonusSlots = new int[4];
                // The particle area is 20% in from the left and 60% of the screen wide. Its top is
                // two label lines above labelY and it is three label lines tall. labelY is the
                // value left by the last paintParticles.
                bonusSlots[0] = MathUtil.percentOf(20, Game.getWidth());
                bonusSlots[1] = labelY - (labelFont.getHeight() << 1);
                bonusSlots[2] = MathUtil.percentOf(60, Game.getWidth());
                bonusSlots[3] = (labelFont.getHeight() << 1) + labelFont.getHeight();
                particles = new FrameAnimation[15];
                for (int i = 0; i < 15; i++)
                {
                    particles[i] = new FrameAnimation();
                    particles[i].start(bonusSlots[0], bonusSlots[1], bonusSlots[2], bonusSlots[3]);
                }

                bonusActive = true;
                setState(9);
            }
            break;
        }
    }

    /**
     * True only in state 9 once the panel timer is done and the particles are still active.
     */
    private static final boolean isBonusRunningLocal()
    {
        if (phaseTimer != null)
        {
            if (getState() == 9 && phaseTimer.isComplete() && bonusActive)
                return true;
        } else
        {
            return false;
        }
        return false;
    }

    /**
     * Steps each particle and restarts finished ones in the same area, so the 15 keep looping
     * until clearBonus.
     */
    private static final void triggerBonusEffects()
    {
        try
        {
            if (particles == null)
                return;
            for (int i = 0; i < 15; i++)
                if (particles[i] != null)
                {
                    particles[i].update();
                    if (!particles[i].playing)
                        particles[i].start(bonusSlots[0], bonusSlots[1], bonusSlots[2], bonusSlots[3]);
                }

        }
        catch (Exception exception)
        {
            return;
        }
    }

    /**
     * Dropping the particles and clearing bonusActive stops both their update and their drawing.
     */
    private static void clearBonus()
    {
        bonusActive = false;
        if (particles != null)
        {
            for (int i = 0; i < 15; i++)
                particles[i] = null;

            particles = null;
        }
        bonusSlots = null;
    }

    private static void paintParticles(Graphics graphics)
    {
        if (isBonusRunningLocal())
        {
            try
            {
                if (particles != null)
                {
                    for (int i = 0; i < 15; i++)
                        if (particles[i] != null && particles[i].playing)
                            particles[i].draw(graphics);

                }
            }
            catch (Exception exception) { }
        }
        switch (getState())
        {
        case 8:
        case 9:
            // In states 8 and 9, the panel shows text 71 with gemCount and a percent sign. Below
            // it is the bonus figure as first computed, not the amount left.
            String percentText = (new StringBuffer()).append(Assets.getString(71)).append(getGemCount()).append("%").toString();
            labelY = phaseTimer.getValue();
            labelY = phaseTimer.getValue();
            labelFont.drawString(graphics, percentText, labelFont.centerX(percentText), labelY);
            labelY += labelFont.getHeight();
            String bonusText = (new StringBuffer()).append("").append(bonusShown).toString();
            labelFont.drawString(graphics, bonusText, labelFont.centerX(bonusText), labelY);
            break;
        }
        // Moves the bonus into the score step by step.
        switch (getState())
        {
        case 9:
        case 10:
            if (bonusLeft > 0 && bonusPending)
            {
                // The transfer runs in paint, one step per frame. bonusLeft 1000 with step 250
                // takes four frames. 1003 takes four full steps and then adds the last 3.
                if (bonusLeft < bonusStep)
                {
                    score += bonusLeft;
                    bonusLeft = 0;
                    bonusPending = false;
                } else
                {
                    score += bonusStep;
                    bonusLeft -= bonusStep;
                }
            }
            break;
        }
    }

    /**
     * Sets up five best-score slots and three asset ids, then measures them once.
     */
    public static void initScores()
    {
        bestScores = new int[5];
        scoreIds = new int[5];
        scoreIds[0] = 121;
        scoreIds[1] = 122;
        scoreIds[2] = 123;
        maxIconHeight = 0;
        getMaxIconHeight();
    }

    /**
     * Cached: it is measured only while the cached value is zero or less, taking the largest
     * Assets.getHeight among the non-zero ids.
     */
    public static int getMaxIconHeight()
    {
        try
        {
            if (maxIconHeight <= 0)
            {
                for (int i = 0; i < scoreIds.length; i++)
                    if (scoreIds[i] != 0 && maxIconHeight < Assets.getHeight(scoreIds[i]))
                        maxIconHeight = Assets.getHeight(scoreIds[i]);

            }
        }
        catch (Exception exception)
        {
            return maxIconHeight;
        }
        return maxIconHeight;
    }

    public static int getBestScore()
    {
        return bestScores[0];
    }

    /**
     * Puts value first and pushes every other entry down one place; the last entry is lost.
     */
    private static void shiftBestScores(int value)
    {
        for (int i = bestScores.length - 2; i > -1; i--)
            bestScores[i + 1] = bestScores[i];

        bestScores[0] = value;
    }

    /**
     * Appends value to a copy one entry longer, sorts it with MathUtil.sort, and keeps the first
     * five. Which entry is dropped depends on the order MathUtil.sort produces.
     */
    private static void insertBestScore(int value)
    {
        int sorted[] = new int[bestScores.length + 1];
        int i;
        for (i = 0; i < bestScores.length; i++)
            sorted[i] = bestScores[i];

        sorted[i] = value;
        MathUtil.sort(sorted);
        for (int j = 0; j < bestScores.length; j++)
            bestScores[j] = sorted[j];

    }

    public static void setDifficultyIndex(int value)
    {
        difficultyIndex = value;
    }

    public static int getDifficultyIndex()
    {
        return difficultyIndex;
    }

    /**
     * Lays out five goal frames from 19% of the screen width, each a frame's width plus 5% apart.
     * goalIconIds supplies each goal's icon id and Goals.targets its target.
     */
    private static void paintStats(Graphics graphics)
    {
        int left = MathUtil.percentOf(19, Game.getWidth());
        for (int i = 0; i < 5; i++)
        {
            paintStatRow(graphics, left, goalIconIds[i], (new StringBuffer()).append("").append(Goals.targets[difficultyIndex][i]).toString(), starCounts[i], Goals.targets[difficultyIndex][i]);
            left += Assets.getWidth(124) + MathUtil.percentOf(5, Assets.getWidth(124));
        }

    }

    private static void paintStatRow(Graphics graphics, int left, int iconId, String label, int collected, int target)
    {
        int top = MathUtil.percentOf(35, Assets.getHeight(124));
        int iconWidth = Assets.getWidth(iconId);
        int iconHeight = Assets.getHeight(iconId);
        Game.drawAsset(graphics, 124, left, top, 0);
        Game.saveClip(graphics);
        // The icon is revealed from the bottom as collected nears target. Target 20 with 10
        // collected gives (11 * 100) / 20 = 55, so MathUtil.percentOf(55, iconHeight) of the icon is
        // clipped from the top.
        int hidden = MathUtil.percentOf((((target + 1) - collected) * 100) / target, iconHeight);
        graphics.setClip(left, top + hidden, Assets.getWidth(124), Assets.getHeight(124) - hidden);
        Game.drawAsset(graphics, iconId, left + (Assets.getWidth(124) - iconWidth >> 1), top + (Assets.getHeight(124) - iconHeight >> 1), 0);
        Game.restoreClip(graphics);
        int frameWidth = Assets.getWidth(124);
        int labelWidth = Font.digitsWidth(label);
        // The target label is centred on the frame, shifting left when it is wider than the frame.
        if (frameWidth < labelWidth)
            left -= labelWidth - frameWidth >> 1;
        else
            left += frameWidth - labelWidth >> 1;
        Font.drawDigits(graphics, label, left, top + (Assets.getHeight(124) - Font.getDigitHeight() >> 1));
    }

    /**
     * Maps points to 0–3 stars against three score marks. A score exactly on the second mark still
     * gets 1 star, because that test runs first. With marks 1000, 5000 and 9000: 5000 gives 1,
     * 6000 gives 2, 9000 gives 3.
     */
    public static int starsForScore(int points)
    {
        if (points < Goals.starScores[0])
            return 0;
        if (points >= Goals.starScores[0] && points <= Goals.starScores[1])
            return 1;
        if (points >= Goals.starScores[1] && points < Goals.starScores[2])
            return 2;
        return points < Goals.starScores[2] ? 0 : 3;
    }

    /**
     * Always records the score for this level. The next level is unlocked only if all five goal
     * counts met their targets, the score earns at least one star, and a next level exists.
     */
    private static boolean checkStars(int points)
    {
        Music.scores[difficultyIndex] = points;
        boolean reached = true;
        for (int i = 0; i < starCounts.length; i++)
            if (starCounts[i] < Goals.targets[difficultyIndex][i])
                reached = false;

        if (reached && starsForScore(points) >= 1 && difficultyIndex + 1 < Music.unlockedLevels.length)
        {
            Music.unlockedLevels[difficultyIndex + 1] = true;
            return true;
        }
        return false;
    }

    private static boolean initialized = false;
    private static Motion phaseTimer;
    private static Motion cascadeTimer;
    /**
     * 1 play, 2 opening drop-in, 3 refill fall, 4 burst, 5 delay then collapse, 6 delayed clear, 7
     * time-up banner, 8 bonus panel, 9 bonus transfer, 10 end.
     */
    private static int state;
    public static Tile tiles[][];
    /**
     * Holds tile types copied by probeRemoval, with -2 marking the last flood-filled group;
     * startCascade and selectTile read those marks.
     */
    public static byte matchMask[][];
    public static byte snapshot[][];
    private static byte lastTiles[][];
    private static byte lastTilesAlt[][];
    /**
     * Per-column y offsets while the board drops in during state 2.
     */
    private static int dropOffsets[];
    /**
     * Cells each column must refill, set by collapseColumns and read by updateRefill.
     */
    private static int columnCounts[];
    private static int fallOffsets[][];
    private static int boardHeight;
    private static int infoY;
    /**
     * Shared by two states: the column being dropped in state 2 and the tick delay in state 6.
     */
    private static int dropRow;
    /**
     * Frame counter shared by burst cells, the hint burst and the state-5 delay, so only one of
     * them runs at a time.
     */
    public static int animFrame;
    /**
     * Match pressure. It rises with each plain match, decays over time, shrinks on misses, and
     * starts an effect once it goes over 110.
     */
    private static int penalty;
    private static int stepTime;
    private static int boardX;
    private static int boardY;
    private static int cursorCol;
    private static int cursorRow;
    private static int lastTapCol;
    private static int lastTapRow;
    private static byte lastType;
    private static int bonusPoints;
    private static int score;
    private static int coins;
    private static int gemCount;
    private static int levelIndex;
    private static int totalScore;
    private static Tile hintTiles[];
    private static boolean hintShown = false;
    private static boolean warned = false;
    private static Font scoreFont;
    private static Font labelFont;
    private static int difficulty = 2;
    private static int bonusSlots[];
    private static boolean bonusActive = false;
    private static FrameAnimation particles[];
    private static int labelY;
    private static Widget menuButton;
    private static int moveTime;
    /**
     * Seconds left in play, or in the current end-phase wait, counted down by tickMoves.
     */
    private static int moves;
    private static int dropTime;
    private static boolean hintPending;
    private static boolean dropping;
    private static int refillDepth;
    private static byte animStates[][];
    private static byte animFrames[][];
    private static int gemFrame;
    private static int blinkTick;
    private static boolean blinkDir;
    private static boolean cascadeStarted = false;
    private static String scoreText;
    private static String messageText;
    private static String floatText;
    private static int floatX;
    private static int floatY;
    private static long floatEnd;
    private static boolean floatVisible;
    private static Motion floatTimer;
    /**
     * Sound ids for penalty steps 0 to 9, chosen by playPenaltySound.
     */
    private static final int penaltySteps[] = {
        7, 8, 9, 10, 11, 12, 13, 14, 15, 16
    };
    /**
     * Bonus not yet added to the score; bonusShown keeps the starting figure for display.
     */
    private static int bonusLeft;
    private static int bonusShown;
    private static int bonusStep;
    private static boolean bonusPending;
    public static int bestScores[];
    public static int scoreIds[];
    private static int maxIconHeight;
    private static int difficultyIndex = 0;
    /**
     * Goal progress per slot, filled by applyResult and compared with Goals.targets in checkStars.
     */
    private static int starCounts[] = {
        0, 0, 0, 0, 0
    };
    /**
     * Icon asset id drawn for each of the five goals.
     */
    private static int goalIconIds[] = {
        15, 7, 16, 14, 1
    };

}
