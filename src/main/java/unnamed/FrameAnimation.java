/*
 * Plays image set 25 from ImageBank once, at a random point inside a given rectangle. start picks
 * the position, the frames and a random speed. update advances the frame on a tick count, and draw
 * paints the current frame. start must run before draw, because frames is null until then.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/*Frames based animation*/
public final class FrameAnimation 
{
	//Alignment
	private int originX = 0;
	private int originY = 0;
	
	//Frames
	private Image[] frames = null;
	
	//Counter
	private int frameIndex = 0;
	private int frameTick = 0;
	private int lastFrame = 0;
	
	//Draw
	public boolean playing = false;
	private int ticksPerFrame = 0;
	private int frameHeight = 0;
	
	public final void start(int x, int y, int w, int h)
	{
		originX = MathUtil.random(x, x+w);
		originY = MathUtil.random(y, y+h);
		
		frames = ImageBank.get(25);
		lastFrame = frames.length - 1;
		
		frameHeight = 0;
		for (int j = 0; j < frames.length; j++)
		{
			//Tallest frame:
			if(frameHeight < frames[j].getHeight())
				frameHeight = frames[j].getHeight();
		}
		
		ticksPerFrame = MathUtil.random(2, 4);
		playing = true;
	}
	
	public final void update()
	{
		if (playing)
		{
			// A frame advances only when frameTick exceeds ticksPerFrame, so each frame lasts
			// ticksPerFrame+2 calls. With 2, ticks 0, 1 and 2 are counted and the fourth call
			// advances.
			if (frameTick > ticksPerFrame)
			{
				frameTick = 0;
				frameIndex++;
				// Stops when passing lastFrame, so the final frame is drawn too.
				if (frameIndex > lastFrame)
				{
					playing = false;
					// The index returns to 0, so a draw after playback ends shows the first frame.
					frameIndex = 0;
					return;
				}
			}
			else
				frameTick++;
		}
	}
	
	public final void draw(Graphics g)
	{
		//image	|x		|y		| anchor
		Game.drawImage(g, frames[frameIndex],  originX,  originY,	0);
	}
}
