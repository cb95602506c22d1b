/*
 * Clears lines of tiles around a source tile and animates a banner over them. removeAround clears
 * the tiles, counts them in a RemovalResult, pauses the board and activates drawing. advance steps
 * the animation frame every second call and deactivates after the last frame. paint draws two
 * horizontal bands and one vertical band. init must run before removeAround, and stop releases
 * rowYs again.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/*WaveBanner*/
public final class WaveBanner
{
	private static boolean active = false;
	private static int frameIndex = 0;
	private static int tickCount = 0;

	/**
	 * Holds the y of the two horizontal bands. It is allocated by init and nulled by stop, so
	 * removeAround and paint need init to have run.
	 */
	private static int[] rowYs = null;
	//X of the vertical band
	private static int bandX = 0;
	
	//Start:
	public static void init()
	{
            frameIndex = 0;
            rowYs = new int[2];
	}
	
	//Stop:
	public static void stop() //close
	{
            //Disable drawing
            setActive(false);
          
            //Free memory:
            rowYs = null;
 
            Game.refresh();
	}
        
        private static boolean isActive() {
            return WaveBanner.active;
        }
        
        private static void setActive(boolean active) {
            WaveBanner.active = active;
        }
        
	//Trigger the WaveEffect
	public static RemovalResult removeAround(Tile source)
	{
		Image[] wa;
		// The band height is the first frame's height. Subtracting half the difference between
		// band and tile size centres a band on the tile: band 40 and tile 24 give y-8.
		int bandHeight = (wa = ImageBank.get(19))[0].getHeight();
		
		RemovalResult rr = new RemovalResult();
		
		if(source == null)
		{
			return rr; //0
		}
                
		tickCount = 0;
		frameIndex = 0;
				
                //Field offset
                rowYs[0] = source.y - (bandHeight - Tile.getHeight() >> 1);
                // bandX is the x of the vertical band, centred on the source tile's column.
                bandX = source.x - (bandHeight - Tile.getWidth() >> 1);

                int x = -1;
                int y = -1;
                // The board is searched as 7 by 8 through tiles[j][i]. The source must be on the
                // board, because x and y stay -1 otherwise.
                for(int j=0; j < 7; j++) {
                    for(int i=0; i < 8; i++) {
                            if(Board.tiles[j][i] == source) {
                                    x = i;
                                    y = j;
                                    break;
                            }
                    }
                    if(x >= 0) break;
		}
                
                //Starting tile
                Board.tiles[y][x].type = -1;

		//Row of the source tile (x is its row, y its column: tiles[col][row])
		for(int i = 0; i < 7; i++)
		{
			// Clears every tile with second index x across all 7 first indices. Locked tiles are
			// skipped and not counted, while the source itself was set to -1 whatever its lock.
			if(!Board.tiles[i][x].isLocked())
			{
				//Unmask the tile;
				Board.tiles[i][x].type = -1;
				rr.count++;
			}
		}
                
                //Random second row
		int x2 = -1;
		while((x2 = MathUtil.random(0, 8)) == x);
                // The second band uses a random second index different from x, and the tile at
                // first index 0 supplies its y.
                Tile source2 = Board.tiles[0][x2];
                
                rowYs[1] = source2.y - (bandHeight - Tile.getHeight() >> 1);
		for(int i = 0; i < 7; i++)
		{
			if(!Board.tiles[i][x2].isLocked())
			{
				//Unmask the tile;
				Board.tiles[i][x2].type = -1;
				rr.count++;
			}
		}

                //Column of the source tile
                for(int i = 0; i < 8; i++) {
                    // Clears the source's first index across all 8 second indices, again skipping
                    // locked tiles.
                    if(!Board.tiles[y][i].isLocked()) {
                            Board.tiles[y][i].type = -1;
                            rr.count++;
                    }
		}

                //Switch board state
                Board.setPaused(wa.length << 1);

                //Enable wave drawing
		setActive(true);

        return rr;
	}
	
	//What happens when a BLAST is active
	public static void advance()
	{
		if(!isActive()) return;
		
		// tickCount alternates between 0 and 1, so the frame moves every second call. n frames
		// take 2n calls, the same length as the Board.setPaused(wa.length << 1) pause set in
		// removeAround.
		if(tickCount > 0)
		{
			tickCount = 0;
                        Image[] wa;
                        if((wa = ImageBank.get(19)) != null)
			{	
                            // On the last frame the index goes back to 0 and drawing stops.
                            if(frameIndex >= wa.length - 1)
                            {
                                    frameIndex =  0;
                                    
                                    //Stop animating:
                                    setActive(false);
                            }
                            else
                                    frameIndex++;
                        }
		}
		else
			tickCount++;
	}
	
	//Draw
	public static void paint(Graphics g)
	{
		if(!isActive())
			return;
		
		Image[] wa;
		if((wa = ImageBank.get(19)) != null)
		{
			Image reg = wa[frameIndex];
                        
                        int xi;
                            		
                        //Horizontal movement
			for(int i = 0; i < rowYs.length; i++)
			{
                            // Each horizontal band starts at the board's left edge and repeats
                            // every image width while the next x is below screen width minus half
                            // the image width. With width 40 on a 240 screen from 0, copies are
                            // drawn at 0 through 200. The do-while always draws at least one copy.
                            xi = Board.getBoardX();
                            do
                            {
				Game.drawImage(g, reg, xi, rowYs[i], 0);
                            }while(((xi += reg.getWidth())) < (Game.getWidth() - (reg.getWidth() >> 1)));
			}
                        
        		int yi = Board.getBoardY();
                	
			//Vertical movement
                        do {
				// TRANS_ROT90 swaps width and height, so the rotated copies are stacked
				// reg.getWidth() apart down the screen, and bandHeight becomes the width of this
				// band.
				g.drawRegion(reg, 
						0, 
						0, 
						reg.getWidth(), 
						reg.getHeight(), 
						Sprite.TRANS_ROT90,
						bandX, 
						yi, 
						0);
                        }while(((yi += reg.getWidth())) < (Game.getHeight() - (reg.getWidth() >> 1)));
		}
	}
}
