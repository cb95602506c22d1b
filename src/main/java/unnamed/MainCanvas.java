/*
 * A full-screen MIDP canvas that forwards every callback it overrides, for painting, keys,
 * visibility, size changes and pointer input, to the static Game and InputState. It keeps no game
 * state apart from the screen size read when it is built.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

public final class MainCanvas extends Canvas
{
	//Widget Layout Aid (screen drrawing)
	public int screenWidth = 0;
	public int screenHeight = 0;
			
	/**
	 * Full-screen mode is switched on before the sizes are read, so they reflect the full-screen
	 * area.
	 */
	public MainCanvas()
	{
		//Fullscreen mode:
        this.setFullScreenMode(true);
                
        //Obter tamanhos reais do canvas
        screenWidth = this.getWidth();
        screenHeight = this.getHeight();
        
        //Inicializar o sistema de jogo com o tamanho correto
        Game.setScreenSize(this.getWidth(), this.getHeight());
	}
        
	public final void paint(Graphics g) 
	{
		Game.paint(g);
	}
	
	//keyPressed:
	public final void keyPressed(int keyCode)
	{
		Game.keyPressed(keyCode);
	}
           
        //keyReleased:
        public final void keyReleased(int keyCode)
        {
            Game.keyReleased(keyCode);
        }
	
	//hideNotify:
	public final void hideNotify()
	{
		Game.onHide();
	}
	
	//showNotify:
	public final void showNotify()
	{
		Game.onShow();
	};
        
        public final void sizeChanged(int w, int h) {
            // Later size changes reach only Game; screenWidth and screenHeight keep the values
            // from construction.
            Game.setScreenSize(w, h);
        }
        
        public final void pointerPressed(int x, int y) {
            // InputState passes the press on to GameMenu and Board straight away and also stores
            // it for later dispatch.
            InputState.onPress(x, y);
        }
        
        public final void pointerReleased(int x, int y) {
            InputState.onRelease(x, y);
        }
        
        public final void pointerDragged(int x, int y) {
            InputState.onDrag(x, y);
        }
}
