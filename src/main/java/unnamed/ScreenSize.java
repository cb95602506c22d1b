package unnamed;

/*Layout engine
 * SCREEN (GUI) */
public interface ScreenSize 
{
	//Screen meaning:
        //GUI -> Logical screen
        
	//--------------------SCREEN SIZE---------------------------
	//Logical screen resolutions (not physical screen resolutions)
	public static final int[] screenWidths = 
        {
            240 
        }; 	//screen widths [just like a screen size]
	
	//Respective height to the logical screen
	public static final int[] screenHeights = 
        {
            320 
        }; 	//screen heights [just like a screen size, respective to the width]
}
