/*
 * Manages focus for a Vector of Widgets, driven by keys and pointer. One static selectedIndex is
 * shared by every vector passed in, so a selection made in one menu carries over to the next.
 * activate reads the last key and either fires the selected widget or moves focus along the widget
 * links. dispatchPress routes pointer events, paintAll lays widgets out and draws them, and
 * linkNeighbors builds the previous and next ring. Most methods catch and discard exceptions.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/*Menu navigator*/
public final class MenuNavigator 
{
	private static int selectedIndex = 0;
	
	//selectedIndex:
	private static void setSelectedIndex(int i) 
	{
		// -1 is ignored, so a failed indexOf lookup leaves the selection unchanged.
		if(i == -1)
			return;
			
		selectedIndex = i;
	}
	
	//selectedIndex:
	private static int getSelectedIndex() 
	{
		return selectedIndex;
	}
	
	/**
	 * Indexes above the range are clamped to the last widget, and an empty vector clamps to -1 and
	 * returns. Focus is set here but not cleared on others, so callers run clearFocus first.
	 */
	public static void select(Vector ws_, int idx)
	{
		if(ws_ == null)
			return;
		
		//Maximum targeting guard:
		if(idx > ws_.size() - 1) 
			idx = ws_.size() - 1;
		
		//Indexing guard:
		if(idx < 0 || idx > ws_.size() - 1)
			return;
		
		//Indexing:
		setSelectedIndex(idx);
		
		//Current selected widget:
		Widget selected = (Widget)ws_.elementAt(idx);
		//Apply highlight:
		selected.focused = true;
	}
	
	private static boolean isSelectable(Widget w) 
	{
		if(!w.enabled || !w.visible || !w.active)
			return false;
		else
			return true;
	}
	
	private static void selectNext(Vector ws_) 
	{
		try
		{
			for(int i = 0; i < ws_.size(); i++) 
			{
				// Steps forward with wrap-around, trying at most size widgets. With size 4 and
				// start 1 it visits 2, 3, 0, 1, so if none is selectable the selection ends where
				// it began.
				setSelectedIndex(
						getSelectedIndex() >= ws_.size()-1 ? 
								0 : 
								getSelectedIndex()+1);
				
				boolean ok = isSelectable((Widget)ws_.elementAt(getSelectedIndex()));
				
				if(ok)
					break;
			}
			// Clearing first and then selecting leaves exactly one widget focused.
			clearFocus(ws_);
			select(ws_, getSelectedIndex());
		}
		catch(Exception e)
		{}
	}
	
	private static void selectPrevious(Vector ws_) 
	{
		try
		{
			for(int i = 0; i < ws_.size(); i++)
			{
				// Steps backward with wrap-around: index 0 becomes size-1.
				setSelectedIndex(
						(getSelectedIndex() <= 0 ? 
								ws_.size() : 
								getSelectedIndex())-1);
				
				boolean ok = isSelectable((Widget)ws_.elementAt(getSelectedIndex()));
				
				if(ok)
					break;
			}
			clearFocus(ws_);
			select(ws_, getSelectedIndex());
		}
		catch(Exception e)
		{}
	}
	
	//clearFocus: 
	private static void clearFocus(Vector ws_)
	{
		try
		{
			if(ws_ == null)
				return;
			
			int s = ws_.size();
				
			for(int i = 0; i < s; i++)
			{
				Widget w = (Widget)ws_.elementAt(i);				
				w.focused = false;
			}
		}
		catch(Exception x)
		{
		}
	}
	
	//dispatchPress:
	public static void dispatchPress(Vector ws_, int type, int x, int y)
	{
		try
		{
		if(ws_ == null)
			return;
		
		int s = ws_.size();
			
		for(int i = 0; i < s; i++)
		{
			Widget w = (Widget)ws_.elementAt(i);
			
			if(!isSelectable(w))
				continue;
			
			w.handlePointer(type, x, y);
			
			// The first selectable widget that ends up triggered fires and takes focus and
			// selection. The loop then stops, so later widgets never see this event.
			if(w.triggered)
			{
				//Application widget:
				w.fire();
				
				//Defocus all widgets:
				clearFocus(ws_);
				
				//Widget focus:
				w.focused = true;
				
				//Widget index:
				setSelectedIndex(i);
				break;
			}
		}
		
		}
		catch(Exception e)
		{
		}
	}
	
	private static int indexOf(Vector ws_, Widget w)
	{
		try
		{
			if(ws_ == null)
				return -1;
			
			int s = ws_.size();
			
			for(int i = 0; i < s; i++)
			{
				Widget t = (Widget)(ws_.elementAt(i));
				
				if(w == t)
					return i;
			}
		}
		catch(Exception x)
		{
			return -1;
		}
		
		return -1;
	}			
	
	//setAllActive:
	public static void setAllActive(Vector ws_, boolean active) 
	{
		if(ws_ == null)
			return;
		
		int size = ws_.size();
		
		for(int i = 0; i < size; i++)
		{
			Widget w = (Widget)(ws_.elementAt(i));
			
			if(w == null)
				continue;
			
			w.setActive(active);
		}
	}	
	
	//activate:
	public static void activate(Vector ws_) 
	{
		try
		{
			// The shared index may come from a larger vector, so it is clamped before use.
			if(ws_ == null || ws_.size() < 1)
				return;
			
			//Sync:
			if(getSelectedIndex() > ws_.size() - 1)
				setSelectedIndex(ws_.size() - 1);
			
			Widget w = (Widget)ws_.elementAt(getSelectedIndex());
			
			if(w == null)
				return;
			
			//Last key:
			int k = Game.getKey();
			
			//Exclusing UI controls test:
			if(w.enabled) 
			{
				// Action 16 fires the enabled selected widget, and the keys are cleared so it does
				// not fire again on the next call. Any other key releases the pressed state. k is
				// a local copy, so the movement checks below still see the original key.
				if(Game.toAction(k) == 16) 
				{
					//Generic fire:
					w.setPressed(true);
					//Widget fire:
					w.fire();
					//clear keys:
					Game.clearKeys();
				}
				else 
				{
					//Generic deactivate:
					w.setPressed(false);
				}
			}
			
			//Keypress: move to previous
			if(Game.toAction(k) == 4) 
			{
				// Follows the previous links for up to size steps until a selectable widget is
				// focused. A link to a widget outside the vector makes indexOf return -1, which
				// setSelectedIndex ignores.
				BaseCanvas.onNavigate();
				
				for(int i = 0; i < ws_.size(); i++) 
				{
					if(w.previous != null) 
					{
						w = w.previous;
						clearFocus(ws_);
						setSelectedIndex(indexOf(ws_, w));
						select(ws_, getSelectedIndex());
					}
					
					boolean ok = isSelectable((Widget)ws_.elementAt(getSelectedIndex()));
					
					if(ok)
						break;
				}				
				Game.clearKeys();
			}
			
			//Keypress: move to next
			if(Game.toAction(k) == 8) 
			{
				BaseCanvas.onNavigate();
				
					for(int i = 0; i < ws_.size(); i++) 
					{
						if(w.next != null) 
						{
							w = w.next;
							clearFocus(ws_);
							setSelectedIndex(indexOf(ws_, w));
							select(ws_, getSelectedIndex());
						}
						
						boolean ok = isSelectable((Widget)ws_.elementAt(getSelectedIndex()));
								
						if(ok)
							break;
					}
					Game.clearKeys();
			}
			
			//Keypress: left
			if(Game.toAction(k) == 1) 
			{
				BaseCanvas.onNavigate();
				
				// Follows the left links while they exist. With no left link, it falls back to
				// wrap-around movement in vector order, and the right branch mirrors this.
				if(w.left != null) 
				{
					for(int i = 0; i < ws_.size() && w.left != null; i++) 
					{
						w = w.left;
						clearFocus(ws_);
						setSelectedIndex(indexOf(ws_, w));
						select(ws_, getSelectedIndex());
						
						boolean ok = isSelectable((Widget)ws_.elementAt(getSelectedIndex()));
						
						if(ok)
							break;
					}					
				}
				else 
				{
					selectPrevious(ws_);
				}
				Game.clearKeys();
			}
			
			//Keypress: right
			if(Game.toAction(k) == 2)
			{
				BaseCanvas.onNavigate();
				
				if(w.right != null) 
				{
					for(int i = 0; i < ws_.size() && w.right != null; i++) 
					{
						w = w.right;
						clearFocus(ws_);
						setSelectedIndex(indexOf(ws_, w));
						select(ws_, getSelectedIndex());
						
						boolean ok = isSelectable((Widget)ws_.elementAt(getSelectedIndex()));
						
						if(ok)
							break;
					}
				}
				else 
				{
					selectNext(ws_);
				}
				Game.clearKeys();
			}				
		}
		catch(Exception w) {}
	}
	
	//findById:
	public static Widget findById(Vector ws_, int id)
	{
		try
		{
			if(ws_ == null)
				return null;
			
			for (int i = 0; i < ws_.size(); i++)
			{
				Widget w = (Widget)(ws_.elementAt(i));				
				// The first widget with a matching id wins; null if there is none.
				if (w.id == id)
						return w;
			}
		}
		catch(Exception x)
		{
			return null;
		}
		
		return null;
	}
	
	//paintAll: Drawing operation
	public static void paintAll(Graphics g, Vector ws_, int orientation, int tox, int toy, int dx, int dy, int pad_x, int pad_y)
	{
		try
		{
			if(ws_ == null)
				return;
			
			int s = ws_.size();
			
			for(int i = 0; i < s; i++)
			{
				Widget w = (Widget)ws_.elementAt(i);
				
				// Invisible widgets are skipped and do not advance the layout position.
				if(!w.visible)
					continue;
				
				//No layout position:
				if(tox == -1 || toy == -1)
				{
					w.paint(g);
					continue;
				}
				
				//Orientation:
				switch(orientation)
				{
					//Horizontal
					case 1:
						// The position advances before each placement, so the first widget sits
						// one step from the origin. Horizontally, with tox 10, dx 50 and pad_x 4,
						// widgets land at 64, 118 and so on. Any other orientation places every
						// widget at tox, toy.
						tox += dx+pad_x; break;
					//Vertical
					case 2:
						toy += dy+pad_y; break;
				}
				w.setPosition(tox, toy);
				w.paint(g);
			}
		}
		catch(Exception x) {}
	}
	
	//linkNeighbors:
	//Atribuir neighbors simples
	public static void linkNeighbors(Vector ws_)
	{
		try
		{
			if(ws_ == null)
				return;
			
			int s = ws_.size();
			
			//Connect neightbours
			for(int i = 0; i < s; i++)
			{
				// The links form a ring: the first widget's previous is the last, and the last's
				// next is the first. A single widget links to itself, and left and right are left
				// as they are.
				Widget l = i == 0 ? (Widget)ws_.elementAt(ws_.size()-1):(Widget)ws_.elementAt(i-1);
				Widget self = (Widget)ws_.elementAt(i);
				Widget r = i == ws_.size()-1 ? (Widget)ws_.elementAt(0):(Widget)ws_.elementAt(i+1);
				
				self.previous = l;
				self.next = r;
			}
		
		}
		catch(Exception x)
		{
		}
	}
	
}
