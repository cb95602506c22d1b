/*
 * Collects pointer events from the canvas and turns them into game input. Each on* call forwards
 * the event at once to GameMenu and Board, then stores its type and position. Later, dispatchEvent
 * reads the stored event through getEventType, whose side effects set the tap and fire flags. It
 * then matches the position against a table of touch areas to inject keys or track a drag target.
 * All state is static and shared by every caller.
 */
package unnamed;

/*Unified Input State*/
public final class InputState {
    
    //Event:
    private static int lastX = 0;
    private static int lastY = 0;

    //Gesture events
    private static int eventType = 0; //0: Null; 1: Press; 2: Drag; 3: Release
    /**
     * Event type codes match the first argument given to GameMenu and Board handlePointer.
     */
    private static int eventX = 0; //Raw X
    private static int eventY = 0; //Raw Y

    /**
     * Only the first eventCount entries of eventBuffer are searched. In each entry's action word,
     * the top byte is the section and the low 24 bits are the id.
     */
    private static int eventCount = 0;
    //Touch areas: x, y, w, h, action per entry
    private static int[] eventBuffer = new int[20 * 5];

    //Helpers
    private static boolean fireFlag = false;
    /**
     * Set when getEventType sees a press and cleared only by consumeTap, so a tap stays pending
     * until someone consumes it.
     */
    private static boolean tapFlag = false;
    
    /**
     * -1 in targetX and targetY means no tracked target. A press sets them, a drag moves them, and
     * a release inside the area or reset clears them.
     */
    private static int targetX = -1;
    private static int targetY = -1;
    private static int targetIndex = -1;
    
    /**
     * Pressed event.
     */
    public static final void onPress(int x, int y) {
        // GameMenu and Board receive the event before the stored state changes, whether or not
        // dispatchEvent is ever called.
        GameMenu.handlePointer(1, x, y);
        Board.handlePointer(1, x, y);
        eventType = 1;
        setPosition(x, y);        
    }
    
    /**
     * Release event.
     */
    public static final void onRelease(int x, int y) {
        GameMenu.handlePointer(3, x, y);
        Board.handlePointer(3, x, y);
        eventType = 3;
        setPosition(x, y);
    }
    
    /**
     * Drag event.
     */
    public static final void onDrag(int x, int y) {
        GameMenu.handlePointer(2, x, y);
        Board.handlePointer(2, x, y);
        eventType = 2;
        setPosition(x, y);
    }
    
    private static final void setPosition(int x, int y) {
        //Set pointer position;
        eventX = x;
        eventY = y;
    }
    
//=====================================================================
// INPUT GETTERS
//=====================================================================

    /**
     * Get pointer event type
     */
    public static final int getEventType() {
        // Reading the type has side effects. A press sets tapFlag. A release sets fireFlag and
        // clears the stored type, so it is reported only once, while a press or drag stays until
        // overwritten or cleared.
        int event = eventType;
        if (event == 1)
            tapFlag = true;
        if (event == 3) {
            fireFlag = true;
            clearEventType();
        }
        return event;
    }
    
    /**
     * Clears the pending event.
     */
    public static final void clearEventType() {
        eventType = 0;
    }
    
    //Tap
    public static boolean consumeTap() {
        boolean tapped = tapFlag;
        tapFlag = false;
        return tapped;
    }
        
    //Fire
    public static boolean consumeFire() {
        boolean released = fireFlag;
        clearFire();
        return released;
    }
    
    /**
     * Clears the fire flag.
     */
    public static void clearFire() {
        fireFlag = false;
    }
    
    /**
     * Last pointer X.
     */
    private static int getEventX() {
        return eventX;
    }
    
    /**
     * Last pointer Y.
     */
    public final static int getEventY() {
        return eventY;
    }
        
    //dispatchEvent:
    public final static void dispatchEvent()
    {
        // Goes through getEventType rather than the field, so the tap and fire flags are set
        // exactly as for a direct caller.
        int event = getEventType();
        //Dispatch event:
        handleEvent(event);
    }
    
    //reset:
    public final static void reset()
    {
        // After this, no touch area matches until eventCount grows again.
        targetIndex = targetY = targetX = -1;
            
        resetEventCount();

        //Avoid next event:
        clearEventType();		
    }

//=====================================================================
// INPUT EVENT BINDINGS
//=====================================================================

    /**
     * Detect events
     */
    private static void handleEvent(int event) {
        lastX = getEventX();
        lastY = getEventY();
        
        int appEnt = -1;
        
        switch (event) {
            //Null
            case 0:
                // With no pending event, the last position is set to -1.
                lastY = lastX = -1;
                return;
            case 1:
            //Press
                if(BaseCanvas.getScreen() == 5)
                {
                    //Forward to the board:
                    Board.handleTouch(lastX, lastY, event);
                }
                //Areas
                appEnt = findEntry(lastX, lastY, 0x02000000);
                appEnt = 0;
                
                // A target is recorded only on a press inside a section 0x08000000 area while none
                // is held, so a second press does not replace it.
                if ((appEnt = findEntry(lastX, lastY, 0x08000000)) >= 0
                        && targetX==-1  && targetY==-1) {
                    
                    targetX = lastX;
                    targetY = lastY;
                    targetIndex = appEnt;
                    return;
                }
                break;
            case 2:
            //DragX DragY
                if(BaseCanvas.getScreen() == 5)
                {
                    //Forward to the board:
                    Board.handleTouch(lastX, lastY, event);
                }
                    
                //Areas
                appEnt = findEntry(lastX, lastY, 0x02000000);
                appEnt = 0;
                
                //Track the drag position
                if ((appEnt = findEntry(lastX, lastY, 0x08000000)) >= 0
                         && (lastY != targetY || lastX != targetX)) {
                    
                    // targetIndex is kept. A drag inside such an area moves the target even if no
                    // press set one.
                    if (lastY != targetY)
                        targetY = lastY;
                    if (lastX != targetX)
                        targetX = lastX;
                    return;
                }
                break;
            case 3:
            //Release
                if(BaseCanvas.getScreen() == 5)
                {
                    //Forward to the board:
                    Board.handleTouch(lastX, lastY, event);
                }

                //Virtual keys:
                if ((appEnt = findEntry(lastX, lastY, 0x01000000)) > 0) {
                    
                    // Virtual key ids 1 to 3 map through Game.keyCodeFor. Any other positive id
                    // leaves k at 0, which is injected as it is. Id 0 fails the > 0 test and falls
                    // through.
                    int k = 0;
                    
                    //Determine key:
                    switch (appEnt) {
                        case 0x01:
                            k = Game.keyCodeFor(16);
                            break;
                        case 0x02:
                            k = Game.keyCodeFor(19);
                            break;
                        case 0x03:
                            k = Game.keyCodeFor(17);
                            break;
                    }
                    
                    //Inject intent:
                    Game.injectKey(k);
                    return;
                }

                //Areas
                if ((appEnt = findEntry(lastX, lastY, 0x02000000)) >= 0) {
                    // A release inside a section 0x02000000 area is taken up here with no further
                    // action.
                    return;
                }
                
                //Key areas:
                if ((appEnt = findEntry(lastX, lastY, 0x04000000)) > 0) {
                    // A key-area id is injected directly as the key code.
                    Game.injectKey(appEnt);
                    return;
                }

                //Clear
                if ((appEnt = findEntry(lastX, lastY, 0x08000000)) >= 0
                        && (targetX != -1 && targetY != -1)) {

                    // Only a release inside a target area clears the target; a release elsewhere
                    // leaves it set.
                    targetIndex = targetY = targetX = -1;
                }
                break;
            default:
                break;
        }
    }
//=====================================================================
// INPUT WIDGET ACTIVATION
//=====================================================================

    /**
     * Reset events
     */
    public final static void resetEventCount() {
        eventCount = 0;
    }
    
    /**
     * Get action ID.
     */
    private static final int findEntry(int ax, int ay, int section) {
        return findEntryInto(ax, ay, section, null);
    }
        
    /**
     * Get action ID of the first area containing the point,
     * optionally copying the area rectangle.
     */
    private static final int findEntryInto(int ax, int ay, int section, int[] rectInto) {
        // Since the first area containing the point decides the result, the section checks in the
        // release case cannot both succeed for one point, apart from id 0.
        int ret = -1;
        int off = 0;
        for (int i = 0; i < eventCount; i++, off += 5) {
            if (!MathUtil.contains(eventBuffer, off, ax, ay)) {
                continue;
            }
            int action = eventBuffer[off + 4];
            // Section 0 matches any area. The mask keeps the top byte, so action 0x04000031 is
            // section 0x04000000 with id 0x31.
            if (section == 0 || (action & -0x1000000) == section) {
                ret = action & 0x00FFFFFF;
                if (rectInto != null) {
                    rectInto[0] = eventBuffer[off + 0];
                    rectInto[1] = eventBuffer[off + 1];
                    rectInto[2] = eventBuffer[off + 2];
                    rectInto[3] = eventBuffer[off + 3];
                }
            }
            // The loop stops at the first area that contains the point. If that area belongs to
            // another section, -1 is returned even when a later area would match, so table order
            // sets priority.
            break;
        }
        return ret;
    }
}
