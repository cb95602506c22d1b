/*
 * Runs a one-shot burst of particles that rises from a random point near the top of the screen and
 * falls back under a constant pull. start places the origin, picks a fixed offset for each
 * particle and resets the frame counter. Each draw call then moves every particle by fixed-point
 * progress and paints it. From the midpoint on, it also paints a trailing copy set. The offset
 * arrays exist only after start, and draw returns at once while finished is true.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/*Upwards fountain-like particle system*/
public final class Fountain 
{
	//Drawing
	private int originX = 0;
	private int originY = 0;
	/**
	 * Starts true, so draw does nothing until start runs. draw sets it again on the call after
	 * step reaches duration.
	 */
	public boolean finished = true;
	
	/**
	 * Subtracted as a quadratic term from the vertical displacement, so a positive value pulls
	 * particles back down over time.
	 */
	private int gravity = 0;
	
	//Distribution
	private int[] offsetX;
	private int[] offsetY;
	
	//Config:
	private int count = 0;
	private int step = 0;
        private int duration = 0;
        
        public Fountain(int gravity) {
            this.gravity = gravity;
        }
        
	//Start:
	public final void start(int max, int count, int duration)
	{
		this.count = count;
                this.duration = duration;
		// Reallocated on every start and sized to count. draw indexes both arrays with the same
		// count.
		offsetX = new int[this.count];
		offsetY = new int[this.count];
	
		//Origin point
                originX = Game.getWidth() / 4 + MathUtil.random(0, Game.getWidth() / 2);
		// X falls inside the middle half of the screen width, and Y between one sixteenth and one
		// quarter of the height.
		originY = MathUtil.random(Game.getHeight()>>4, Game.getHeight()>>2);
		
		//Particles generation:
		for(int i=0; i < this.count; i++)
		{
			// Horizontal offsets are centred on zero and span about max. Vertical offsets run from
			// about -max/8 to 7max/8, so most are positive, and draw subtracts dy from originY, so
			// most particles rise.
			offsetX[i] = MathUtil.random(0, max)-(max/2);
			offsetY[i] = MathUtil.random(0,max*7/8)-max/8;
		}
		
		step = 0;
		finished = false;
	}
	
	//Paint
	public final void draw(Graphics g, Image img)
	{
            if (finished) return;
            if(step < duration)
            {
                //Fixed point progress (10 bits)
                int p = step<<10;
                // Progress is in 1/1024 units over a fixed 100-step span, whatever duration is:
                // step 50 gives 51200/100 = 512, which is one half.
                p /= 100;
                //Particles:
                for(int i = 0; i < count; i++)
                { 			
                    //Move particles: Normal
                    int dx = offsetX[i]*p >> 10;
                    int dy = offsetY[i]*p >> 10;
                    // The gravity term is gravity*p*p/2^20, and the two shifts rescale both p
                    // factors. With gravity 10 and p 512, 10*262144 >> 20 = 2.
                    dy -= gravity*p*p >> 10 >> 10;
                    //image	|x		|y		| anchor
                    Game.drawImage(g, img, originX + dx,  originY - dy, 0);
                    
                    //Second half: extra trailing particles
                    if(step >= duration/2) {
                        // In the second half each particle is also drawn at three progress values
                        // that restart from zero and move two steps per frame. With duration 60
                        // and step 40, (20+k)<<10 over 100 gives 204, 215 and 225.
                        for(int k=0;k<3;k++) {
                            int pp = (step-duration/2)*2 + k << 10;
                            pp /= 100;
                            int dxx = offsetX[i]*pp >> 10;
                            int dyy = offsetY[i]*pp >> 10;
                            dyy -= gravity*pp*pp >> 10 >> 10;
                            //image	|x		|y		| anchor
                            Game.drawImage(g, img, originX + dxx,  originY - dyy, 0);
                        }
                    }
                }
                // The call that finds step equal to duration draws nothing and only sets finished.
                step++; //first frame is 0
            }
            else
                finished = true;
	}
}
