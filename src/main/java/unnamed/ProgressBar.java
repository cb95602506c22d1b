/*
 * Draws a full-screen loading display. create sizes a bar along the bottom of the screen from its
 * dimensions. paint clears the screen or draws an icon, then draws the bar filled to value as a
 * percentage of maxValue. increment moves value up by one per call. configure turns the raw layout
 * and colour parameters into position, alignment flags and colours.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/*ProgressBar*/
public final class ProgressBar
{
    private int x;
    private int y;
    private int width;
    private int height;
    private int alignFlags;

    private int fillColor;
    private boolean fillEnabled;

    private int borderColor;
    private boolean borderEnabled;

    private int backColor;
    private int barColor;

    private boolean wrapEnabled;

    private boolean configured;

    private Image icon;
    private int maxValue;
    private int value;

/*
** Factory
*/

    //Create:
    public static ProgressBar create(int maxValue, Image icon) {
        // create passes fill on with colour 0,0,0, border on, back colour 16,16,16, bar colour
        // 16,245,80 and separator 1, so wrapEnabled is false.
        ProgressBar b = new ProgressBar();

        // With margin m, the bar is screen width minus 2m wide and starts m from the left. It sits
        // 2m above the bottom, 80 more when a soft key bar is present, and its height is 4 percent
        // of the screen height.
        int margin = MathUtil.percentOf(5, Game.getWidth());

        // Graphics.LEFT and TOP are not align codes 0 to 2, so no flag is set: x, y is the top left.
        b.configure(
                margin, 
                0, 
                Game.getHeight() - (margin << 1) - (Game.hasSoftKeyBar() ? 80 : 0),
                0, 
                Graphics.LEFT, 
                Graphics.TOP, 
                Game.getWidth() - (margin << 1), 
                0,
                MathUtil.percentOf(4, Game.getHeight()), 
                0, 
                1, 
                0, 
                0, 
                0, 
                1,
                16, 
                16, 
                16, 
                16, 
                245, 
                80, 
                1, 
                0
                );

        b.icon = icon;
        b.maxValue = maxValue;
        b.configured = true;
        return b;
    }

    /*
    ** Configure
    */
    private void configure(int input_posX, int input_relX, int input_posY, int input_relY, int input_horzTypeAlign, int input_vertTypeAlign, int input_width, int input_relWidth, int input_height, int input_relHeight, int input_fillOn, int input_fillR, int input_fillG, int input_fillB, int input_borderOn, int input_backR, int input_backG, int input_backB, int input_barR, int input_barG, int input_barB, int input_showSeparator, int input_initiallyVisible)
    {

        configured = true;

        //X (absolute, or percent of the screen)
        this.x = input_relX == 0 ? input_posX : MathUtil.percentOf(input_posX, Game.getWidth());
        this.y = input_relY == 0 ? input_posY : MathUtil.percentOf(input_posY, Game.getHeight());	

        this.width = input_relWidth == 0 ? input_width : MathUtil.percentOf(input_width, Game.getWidth());
        this.height = input_relHeight == 0 ? input_height : MathUtil.percentOf(input_height, Game.getHeight());
        
        // Codes 0, 1 and 2 map to centre, left or top, and right or bottom. Any other code leaves
        // that axis without a flag, which paint treats as the top-left edge.
        alignFlags = 0;
        if (input_horzTypeAlign == 0)
            alignFlags |= Graphics.HCENTER;
        else if (input_horzTypeAlign == 1)
            alignFlags |= Graphics.LEFT;
        else if (input_horzTypeAlign == 2)
            alignFlags |= Graphics.RIGHT;
        if (input_vertTypeAlign == 0)
            alignFlags |= Graphics.VCENTER;
        else if (input_vertTypeAlign == 1)
            alignFlags |= Graphics.TOP;
        else if (input_vertTypeAlign == 2)
            alignFlags |= Graphics.BOTTOM;

        fillEnabled = input_fillOn != 0;
        // Fill and border use the same colour parts; input_borderOn only switches the border on.
        fillColor = MathUtil.rgb(input_fillR, input_fillG, input_fillB);
        borderEnabled = input_borderOn != 0;
        borderColor = MathUtil.rgb(input_fillR, input_fillG, input_fillB);
        // Enabled only when the separator input is 0.
        wrapEnabled = input_showSeparator == 0;
        // The back and bar colours for MathUtil.drawBar, each from three rgb parts.
        backColor = MathUtil.rgb(input_backR, input_backG, input_backB);
        barColor = MathUtil.rgb(input_barR, input_barG, input_barB);
    }

    /*
    ** Loop
    */
    //Paint:
    public final void paint(Graphics g)
    {   
        if (!configured)
            return;

        //Clear background;
        if (icon == null)
            BaseCanvas.paintBackground(g);
        else
            Game.drawImage(g, icon, 0, 0, 0);

        // A maxValue of 0 or less skips the bar, which avoids dividing by zero, but the background
        // is still drawn.
        if (maxValue > 0)
        {
            // The integer percentage is passed to drawBar: value 3 of 12 gives 25.
            int p = value * 100 / maxValue;

            int x = this.x;
            // Centred bars shift by half their width: x 120 and width 200 give 20.
            if ((alignFlags & Graphics.HCENTER) != 0)
                x -= (width >> 1);
            else if ((alignFlags & Graphics.RIGHT) != 0)
                x -= width;
            int y = this.y;
            if ((alignFlags & Graphics.VCENTER) != 0)
                y -= (height >> 1);
            else if ((alignFlags & Graphics.BOTTOM) != 0)
                y -= height;

            if (fillEnabled) {
                g.setColor(fillColor);
                g.fillRect(x, y, width, height);
            }

            if (wrapEnabled)
            {
            }

            MathUtil.drawBar(g, x, y, width, height,
                    backColor, barColor,
                    p, 8
            );

            // The border is drawn last so it lies over the fill and the bar. drawRect covers
            // width+1 by height+1 pixels.
            if (borderEnabled)
            {
                g.setColor(borderColor);
                g.drawRect(x, y, width, height);
            }
        }
    }	

    //Increment: Increase by 1 each call
    public final void increment()
    {
        // value starts at 0 and is not capped here.
        value++;
    }
}
