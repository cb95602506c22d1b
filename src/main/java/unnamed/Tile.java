/*
 * One cell of the board. The Tile objects stay on their grid positions for the whole game; play
 * moves only the type between them. Types: -1 empty, 0-4 plain colours, 5-9 their paired kinds
 * (they match with their colour and raise the multiplier), 10-14 converters, 16 wave, 17 bomb,
 * 18 a burst in progress, 20 fire. Each type is drawn with its own ImageBank frame set.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Tile
{
    /**
     * Measures the tile size from frame 0 of type 0 when the bank already holds it; otherwise the
     * 30-pixel default stays, which fits 7 x 8 tiles under the status strip at 240 x 320.
     */
    public static void prepare()
    {
        size = 30;
        try
        {
            Image images[] = ImageBank.get(0);
            if (images != null && images.length > 0 && images[0] != null)
                size = images[0].getWidth();
        }
        catch (Exception exception) { }
    }

    public static int getWidth()
    {
        return size;
    }

    public static int getHeight()
    {
        return size;
    }

    /**
     * The paired kinds 5-9: they match with colours 0-4 and each one in a group adds 1 to the
     * multiplier.
     */
    public static boolean isBonusType(byte type)
    {
        return type >= 5 && type <= 9;
    }

    /**
     * Colour 0-4 and its paired kind 5-9 map onto each other; every other type is its own pair.
     */
    public static byte pairedType(byte type)
    {
        if (type >= 0 && type <= 4)
            return (byte) (type + 5);
        if (type >= 5 && type <= 9)
            return (byte) (type - 5);
        return type;
    }

    public void setX(int value)
    {
        x = value;
    }

    public void setY(int value)
    {
        y = value;
    }

    /**
     * Draws frame 0 of the type's set; an empty cell draws nothing.
     */
    public void draw(Graphics graphics)
    {
        if (type >= 0)
            Board.drawFrame(graphics, type, this, 0);
    }

    /**
     * The highlight of a blinking group: a frame around the cell while visible.
     */
    public void drawSelected(Graphics graphics, boolean visible)
    {
        if (!visible)
            return;
        graphics.setColor(0xFFFFFF);
        graphics.drawRect(x, y, getWidth() - 1, getHeight() - 1);
        graphics.drawRect(x + 1, y + 1, getWidth() - 3, getHeight() - 3);
    }

    /**
     * Special tiles (converters, wave, bomb, fire) and bursts: a group never takes them and the
     * wave and bomb leave them in place.
     */
    public boolean isLocked()
    {
        return type >= 10;
    }

    // An empty cell, which collapseColumns fills from above.
    public boolean isFalling()
    {
        return type == -1;
    }

    // The bomb.
    public boolean isFlagged()
    {
        return type == 17;
    }

    // A converter, placed by kind 101.
    public boolean isStar()
    {
        return type >= 10 && type <= 14;
    }

    // The wave.
    public boolean isHinted()
    {
        return type == 16;
    }

    // The fire tile.
    public boolean isSpecial()
    {
        return type == 20;
    }

    // A paired kind, placed by kind 102.
    public boolean isGem()
    {
        return isBonusType(type);
    }

    private static int size = 30;
    public byte type;
    public int x;
    public int y;
    public int baseX;
    public int baseY;
    public boolean selected;
    public boolean flagged;
    public boolean marked;
}
