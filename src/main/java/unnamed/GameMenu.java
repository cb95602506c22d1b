package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Menu screens, their widget lists and the help panels that scroll. Nearly all state is static, so
 * only one menu is live at a time. An instance exists only to act as the listener for level and
 * language buttons.
 */
public class GameMenu extends BaseCanvas implements Listener
{
    /**
     * List 1: the widgets the current screen navigates and paints.
     */
    private static Vector screenWidgets;
    /**
     * List 2: the header row that sits above the screen widgets.
     */
    private static Vector headerWidgets;
    /**
     * List 3: dialog widgets. While a dialog is open and interactive, they get input instead of
     * list 1.
     */
    private static Vector dialogWidgets;
    private static Vector extraWidgets;
    private static Vector overlayWidgets;
    private static int buttonGap;
    private static GameMenu instance;
    /**
     * -1 means no action is pending. takePendingAction hands the value out once and then puts it
     * back to -1.
     */
    private static int pendingAction = -1;
    private static String locale;
    public static int menuSelection = 85;
    private static Vector titleLines;
    private static String titleText;
    /**
     * The level value the progress gauge shows. advanceLevel moves it toward targetProgress.
     */
    private static int shownProgress;
    private static int targetProgress;
    private static int progressTicks;
    /**
     * Set while shownProgress is still climbing toward targetProgress.
     */
    private static boolean progressAnimating;
    private static Image[] panelImages;
    /**
     * Vertical scroll of the help panel. It never goes above 0 and never below (panel bottom -
     * panelHeight - panelTop), so the panel cannot leave its clip window.
     */
    private static int scrollOffset;
    private static int panelTop;
    /**
     * The pointer Y seen on the last press, release or drag step. Drag deltas are measured from
     * it.
     */
    private static int lastPointerY;
    private static Buffer arrowAnimator;
    /**
     * Set when both scroll arrows show and the bounce phase is at 0. It then keeps both arrows
     * still until one end of the content is reached.
     */
    private static boolean arrowsStill;
    private static boolean bottomArrowBouncing;
    private static boolean topArrowBouncing;
    /**
     * -1 when no help panel is open. paintPanel and updatePanelScroll do nothing in that state.
     */
    private static int panelIndex = -1;
    private static int panelWidth;
    private static int panelHeight;

    /**
     * Throws away every widget list, the dialog list and the listener instance. Layouts must call
     * resetList with a creating code again before addToList.
     */
    public static final void clearAll()
    {
        resetList(-1);
        resetList(-2);
        clearInstance();
    }

    /**
     * Drops the shared listener. The next level grid or language list will make a new one.
     */
    public static void clearInstance()
    {
        GameMenu.instance = null;
        Game.collectGarbage();
    }

    /**
     * Maps a list code to its Vector. Codes 0 and 7 and any unknown code give null. The lists from
     * 4 and 5 belong to Music.
     */
    public static final Vector getList(final int n)
    {
        switch (n) {
            case 1: {
                return GameMenu.screenWidgets;
            }
            case 2: {
                return GameMenu.headerWidgets;
            }
            case 3: {
                return GameMenu.dialogWidgets;
            }
            case 4: {
                return Music.primaryWidgets;
            }
            case 5: {
                return Music.secondaryWidgets;
            }
            case 6: {
                return GameMenu.extraWidgets;
            }
            case 8: {
                return GameMenu.overlayWidgets;
            }
            default: {
                return null;
            }
        }
    }

    /**
     * Appends a widget to the list for code n. Codes 0, 4 and 5 also append it to screenWidgets
     * first, so it takes part in screen navigation as well as its own list. The target list must
     * already exist, or addElement throws NullPointerException. Unknown codes are ignored.
     */
    public static final void addToList(final Widget widget, final int n) {
        Vector target;
        switch (n) {
            case 0: {
                GameMenu.screenWidgets.addElement(widget);
                target = GameMenu.headerWidgets;
                break;
            }
            case 1: {
                target = GameMenu.screenWidgets;
                break;
            }
            case 2: {
                target = GameMenu.headerWidgets;
                break;
            }
            case 3: {
                target = GameMenu.dialogWidgets;
                break;
            }
            case 4: {
                GameMenu.screenWidgets.addElement(widget);
                target = Music.primaryWidgets;
                break;
            }
            case 5: {
                GameMenu.screenWidgets.addElement(widget);
                target = Music.secondaryWidgets;
                break;
            }
            case 6: {
                target = GameMenu.extraWidgets;
                break;
            }
            case 8: {
                target = GameMenu.overlayWidgets;
                break;
            }
            default: {
                return;
            }
        }
        target.addElement(widget);
    }

    /**
     * Code -1 empties and drops every list. -2 drops only the dialog list and 7 only the overlay
     * list; both then run a collection. Codes 0 to 6 and 8 put in fresh empty Vectors without
     * collecting. Code 0 creates both lists 1 and 2.
     */
    public static void resetList(final int n) {
        switch (n) {
            case -2: {
                GameMenu.dialogWidgets = null;
                break;
            }
            case -1: {
                // Each list is emptied before it is nulled, so other holders of the same Vector
                // see it empty too.
                if (GameMenu.screenWidgets != null) {
                    GameMenu.screenWidgets.removeAllElements();
                    GameMenu.screenWidgets = null;
                }
                if (GameMenu.headerWidgets != null) {
                    GameMenu.headerWidgets.removeAllElements();
                    GameMenu.headerWidgets = null;
                }
                if (GameMenu.extraWidgets != null) {
                    GameMenu.extraWidgets.removeAllElements();
                    GameMenu.extraWidgets = null;
                }
                if (Music.primaryWidgets != null) {
                    Music.primaryWidgets.removeAllElements();
                    Music.primaryWidgets = null;
                }
                if (Music.secondaryWidgets != null) {
                    Music.secondaryWidgets.removeAllElements();
                    Music.secondaryWidgets = null;
                }
                if (GameMenu.dialogWidgets != null) {
                    GameMenu.dialogWidgets.removeAllElements();
                    GameMenu.dialogWidgets = null;
                }
                Game.collectGarbage();
                return;
            }
            case 0: {
                GameMenu.screenWidgets = new Vector();
                GameMenu.headerWidgets = new Vector();
                return;
            }
            case 1: {
                GameMenu.screenWidgets = new Vector();
                return;
            }
            case 2: {
                GameMenu.headerWidgets = new Vector();
                return;
            }
            case 3: {
                GameMenu.dialogWidgets = new Vector();
                return;
            }
            case 4: {
                Music.primaryWidgets = new Vector();
                return;
            }
            case 5: {
                Music.secondaryWidgets = new Vector();
                return;
            }
            case 6: {
                GameMenu.extraWidgets = new Vector();
                return;
            }
            case 7: {
                GameMenu.overlayWidgets = null;
                break;
            }
            case 8: {
                GameMenu.overlayWidgets = new Vector();
                return;
            }
            default: {
                return;
            }
        }
        // Reached only from the -2 and 7 cases, which break out of the switch instead of
        // returning.
        Game.collectGarbage();
    }

    /**
     * Runs a menu action id. Most ids switch screens. Ids with no case, and 34 to 36, do nothing
     * here.
     */
    public static void handleAction(final int n) {
        switch (n) {
            case 2: {
                BaseCanvas.showScreen(26);
                return;
            }
            case 4: {
                // The id is stored now and read back by buildScreen when screen 17 is built.
                setPendingAction(14);
                BaseCanvas.showScreen(17);
                return;
            }
            case 5: {
                // Any failure to open the link is swallowed, so the menu stays where it is.
                try {
                    Game.openUrl("http://m.portal.example");
                    return;
                }
                catch (Exception ex) {
                    return;
                }
            }
            case 6: {
                BaseCanvas.showScreen(22);
                return;
            }
            case 14: {
                // Frees the help panel assets before going back to screen 9.
                resetState();
                BaseCanvas.showScreen(9);
                return;
            }
            case 25: {
                Game.openUrl(Game.getLink(3));
                return;
            }
            case 26: {
                Game.openUrl(Game.getLink(4));
                return;
            }
            case 27: {
                BaseCanvas.showScreen(18);
                return;
            }
            case 28: {
                BaseCanvas.showScreen(19);
                return;
            }
            case 29: {
                BaseCanvas.showScreen(20);
                return;
            }
            case 30: {
                BaseCanvas.showScreen(21);
                return;
            }
            case 32: {
                // Opens the dialog in place. The current screen is not changed.
                SceneController.openScene(0, -1, Assets.getString(103), Assets.getString(35));
                break;
            }
            case 34:
            case 35:
            case 36: {
                return;
            }
            default: {
                break;
            }
        }
    }

    /**
     * Sends a pointer event to the widgets that own input at this moment. Only an open,
     * interactive dialog gets it first. The screen list gets it only when no dialog is open and
     * touch is on.
     */
    public static void handlePointer(final int n, final int n2, final int n3) {
        if (!BaseCanvas.isInputEnabled()) {
            return;
        }
        if (SceneController.isRunning() && SceneController.isWaiting()) {
            SceneController.onPointer(n, n2, n3);
            MenuNavigator.dispatchPress(getList(3), n, n2, n3);
        }
        // Input is checked again here because the dialog handler above may have turned it off.
        if (!SceneController.isRunning() && BaseCanvas.isTouchEnabled() && BaseCanvas.isInputEnabled()) {
            MenuNavigator.dispatchPress(getList(1), n, n2, n3);
        }
    }

    /**
     * Activates the focused widget. The rules for dialog and screen match handlePointer.
     */
    public static void flushEvents() {
        if (!BaseCanvas.isInputEnabled()) {
            return;
        }
        if (SceneController.isRunning() && SceneController.isWaiting()) {
            MenuNavigator.activate(getList(3));
        }
        if (!SceneController.isRunning()) {
            MenuNavigator.activate(getList(1));
        }
    }

    public static int getPanelInset() {
        return Assets.getHeight(77);
    }

    /**
     * Screen height minus the panel inset. On a compact layout it is a quarter of that, for
     * example (320 - 80) >> 2 = 60.
     */
    public static final int getAvailableHeight() {
        int n = Game.getHeight() - getPanelInset();
        if (BaseCanvas.isCompact()) {
            n >>= 2;
        }
        return n;
    }

    /**
     * Paints the background and, except on screens 7, 8, 10 and 14, the bottom panel asset.
     * Returns the panel's top Y, or 0 when no panel was drawn or painting failed.
     */
    public static int paintMenu(final Graphics graphics) {
        int n = 0;
        try {
            BaseCanvas.paintBackground(graphics);
            switch (BaseCanvas.getScreen()) {
                case 7:
                case 8:
                case 10:
                case 14: {
                    break;
                }
                default: {
                    n = getAvailableHeight();
                    Game.drawAsset(graphics, 77, Assets.getCenterX(77), n, 0);
                    break;
                }
            }
        }
        catch (Exception ex) {}
        return n;
    }

    /**
     * Recreates the header list with two buttons, id 2 and id 33, both using asset 76. It links
     * them for key navigation. Button 2 starts inactive.
     */
    private static void buildMainMenu() {
        resetList(2);
        // Centers asset 76 vertically within the height of asset 69. Subtraction binds tighter
        // than >>, so this is (h69 - h76) / 2.
        final int g = Assets.getHeight(69) - Assets.getHeight(76) >> 1;
        final Widget widget = new Widget(MathUtil.percentOf(35, Game.getWidth()), g, 76, -1, -1, 2);
        addToList(widget, 0);
        widget.active = false;
        widget.padding = Assets.getWidth(76);
        final int b = MathUtil.percentOf(15, Assets.getHeight(69));
        final Widget widget2 = new Widget(MathUtil.percentOf(90, Game.getWidth()), b, 76, -1, -1, 33);
        addToList(widget2, 0);
        widget2.padding = Assets.getWidth(76);
        MenuNavigator.linkNeighbors(getList(2));
        setToggleEnabled(true);
    }

    /**
     * Enables or disables header button 33. Has no effect if the header has no such button.
     */
    private static void setToggleEnabled(final boolean b) {
        final Widget findById = MenuNavigator.findById(getList(2), 33);
        if (findById != null) {
            findById.setEnabled(b);
        }
    }

    /**
     * true hides header buttons 33 and 2 by making them inactive. false restores them.
     */
    public static void setMenuVisible(final boolean b) {
        final Widget findById = MenuNavigator.findById(getList(2), 33);
        if (findById != null) {
            findById.active = !b;
        }
        final Widget findById2 = MenuNavigator.findById(getList(2), 2);
        if (findById2 != null) {
            findById2.active = !b;
        }
    }

    /**
     * Left X that centers a row of n2 items, each n wide, with buttonGap after each. Example:
     * width 240, gap 4, n 60, three items: (240 - 64 * 3) >> 1 = 24.
     */
    public static int computeCenterX(final int n, final int n2) {
        return Game.getWidth() - (GameMenu.buttonGap + n) * n2 >> 1;
    }

    public static void setPendingAction(final int action) {
        GameMenu.pendingAction = action;
    }

    /**
     * Reads the pending action and clears it, so a rebuild of the same screen gets -1 the second
     * time.
     */
    public static int takePendingAction() {
        final int action = GameMenu.pendingAction;
        GameMenu.pendingAction = -1;
        return action;
    }

    /**
     * Adds a centered button (asset 70) to the screen list. Its Y comes from menuSelection treated
     * as a share of screen height. n is the button id and n2 its label argument.
     */
    public static Widget createButton(final int n, final int n2) {
        final int y = MathUtil.percentOf(menuSelection, Game.getHeight());
        final int x = Assets.getCenterX(70);
        final Font font = Font.get(0);
        final Widget widget = new Widget(x, y, 70, -1, -1, n, font, n2);
        addToList(widget, 1);
        return widget;
    }

    /**
     * Adds a bar (asset 75) to the screen list, centered within the leftmost quarter of the
     * screen. Example: width 240 and bar width 40 give ((60) - 40) >> 1 = 10.
     */
    public static Widget createBar(final int n) {
        final int b = MathUtil.percentOf(11, Game.getHeight());
        final int f = Assets.getWidth(75);
        final int n2 = (Game.getWidth() >> 2) - f >> 1;
        final Widget widget = new Widget(n2, b, 75, -1, -1, n);
        addToList(widget, 1);
        widget.padding = Assets.getWidth(75) >> 3;
        return widget;
    }

    public static void setLocale(final String s) {
        GameMenu.locale = s;
    }

    public static String getLocale() {
        return GameMenu.locale;
    }

    /**
     * Rebuilds list 1 and the header for the current screen. Any exception stops the build
     * silently and leaves the lists as far as they got. Screens that read takePendingAction use up
     * the id set by handleAction.
     */
    public static void buildScreen() {
        try {
            int extraRows = 0;
            GameMenu.buttonGap = MathUtil.percentOf(2, Game.getWidth());
            resetList(1);
            buildMainMenu();
            switch (BaseCanvas.getScreen()) {
                case 9:
                case 13: {
                    final Font font = Font.get(2);
                    // Only screen 13 gets a bar, and its id is the pending action.
                    if (BaseCanvas.getScreen() == 13) {
                        createBar(takePendingAction());
                    }
                    // The score row with its icon (id 32) shows on screen 9 always, and on screen
                    // 13 only in mode 1. extraRows counts it so the default selection below skips
                    // past it.
                    if (BaseCanvas.getScreen() == 9 || Board.getDifficulty() == 1) {
                        final int top = MathUtil.percentOf(24, Game.getHeight());
                        Assets.getHeight(85);
                        final String text = Assets.getString(35) + " " + Music.getStat(4) + "%";
                        final int rowHeight = Assets.getHeight(90) << 1;
                        final int iconWidth = Assets.getWidth(90);
                        // Row width is icon, then text, then half an icon, so the row is centered
                        // with some slack on the right.
                        final int total = iconWidth + font.stringWidth(text) + (iconWidth >> 1);
                        final int x = Game.getWidth() - total >> 1;
                        final int y = top + (rowHeight - Assets.getHeight(90) >> 1);
                        final Widget widget = new Widget(x, y, 90, -1, -1, 32);
                        addToList(widget, 1);
                        widget.padding = Assets.getWidth(90) >> 1;
                        extraRows = 1;
                    }
                    // Several bare size lookups below keep their calls but throw the results away.
                    final boolean smallScreen = Game.isSmallScreen();
                    Game.getHeight();
                    if (Game.isWideScreen() && Game.getWidth() == Game.getHeight()) {
                        Game.getHeight();
                    }
                    Assets.getHeight(71);
                    Assets.getWidth(71);
                    final int rowY = MathUtil.percentOf(67, Game.getHeight());
                    final ItemGroup[] rows = new ItemGroup[2];
                    rows[0] = new ItemGroup();
                    rows[1] = new ItemGroup();
                    // The same array is filled twice. Row 0 is built while only slot 0 is set.
                    // Slot 0 is then replaced before row 1 is built.
                    final Drawable[] items = new Drawable[3];
                    items[0] = new TextLabel(11, font);
                    ItemGroup.addAll(rows[0], items);
                    final String bonus = "x" + Music.getBonusCount();
                    items[0] = new TextLabel(12, font);
                    items[1] = new IconItem(68);
                    items[2] = new TextLabel(bonus);
                    ItemGroup.addAll(rows[1], items);
                    addToList(new Widget(rows, -2, rowY, 70, -1, -1, 0), 1);
                    final int barHeight = Assets.getHeight(78);
                    int barY = MathUtil.percentOf(86, Game.getHeight());
                    // Pulls the bar up so it stays on screen when 86 percent of the height plus
                    // the bar height would run past the bottom.
                    if (Game.getHeight() - barHeight < barY) {
                        barY = Game.getHeight() - barHeight;
                    }
                    final int buttonY = barY + (barHeight - Assets.getHeight(73) >> 1);
                    // The header is recreated here, which throws away the two buttons
                    // buildMainMenu added. Only the three bottom buttons stay in list 2.
                    resetList(2);
                    final int buttonWidth = Assets.getWidth(73);
                    // Centers three buttons of asset 73's width. The middle text button is placed
                    // as if it had the same width.
                    final int buttonX = computeCenterX(buttonWidth, 3);
                    addToList(new Widget(buttonX, buttonY, 73, -1, -1, 4), 0);
                    String moreLabel = Assets.getString(106);
                    // Fallback label for when the string table has no entry 106.
                    if (moreLabel == null) {
                        moreLabel = "More Games";
                    }
                    if (Game.getWidth() == 240 && getLocale().equals("fr")) {
                        moreLabel = "More Games";
                    }
                    final Widget more = new Widget(buttonX + buttonWidth + GameMenu.buttonGap, buttonY, -1, -1, -1, 5, font, moreLabel);
                    addToList(more, 0);
                    more.active = false;
                    more.setAlignment(4, -1);
                    more.font = Font.get(3);
                    addToList(new Widget(buttonX + (buttonWidth << 1) + (GameMenu.buttonGap << 1), buttonY, 74, -1, -1, 6), 0);
                    // Screen 13 selects one row further down when the score row was added.
                    final int selected = BaseCanvas.getScreen() == 13 ? 3 + extraRows : 3;
                    MenuNavigator.select(getList(1), selected);
                    MenuNavigator.linkNeighbors(getList(2));
                    // On small screens, list 1 is also linked for key navigation. Other screens
                    // return without linking it.
                    if (smallScreen) {
                        MenuNavigator.linkNeighbors(getList(1));
                        break;
                    }
                    return;
                }
                case 10: {
                    final Font font = Font.get(0);
                    Assets.getWidth(71);
                    final int h = Assets.getHeight(71);
                    // Places the button half its height above its own bottom edge, measured from
                    // the bottom of the screen.
                    final int y = Game.getHeight() - h - (h >> 1);
                    addToList(new Widget(-2, y, 71, -1, -1, 12, font, 20), 1);
                    setToggleEnabled(false);
                    MenuNavigator.select(getList(1), 2);
                    break;
                }
                case 11: {
                    final Font font = Font.get(0);
                    createBar(takePendingAction());
                    final int x = Assets.getCenterX(70);
                    final int y = MathUtil.percentOf(85, Game.getHeight());
                    addToList(new Widget(x, y, 70, -1, -1, 16, font, 30), 0);
                    setToggleEnabled(false);
                    MenuNavigator.select(getList(1), 3);
                    break;
                }
                case 12: {
                    createBar(takePendingAction());
                    MenuNavigator.select(getList(1), 2);
                    break;
                }
                case 14: {
                    createBar(23);
                    int levelNumber = 1;
                    final Font font = Font.get(0);
                    // The grid width allows a 7 percent gap per cell, but the columns below step
                    // by 9 percent. The grid is therefore centered on the narrower width.
                    final int gridWidth = 4 * (Assets.getWidth(109) + MathUtil.percentOf(7, Assets.getWidth(109)));
                    // 5 rows by 4 columns give levels 1 to 20. Music.scores and Music.unlockedLevels
                    // need at least 20 entries.
                    for (int row = 0; row < 5; row++) {
                        for (int col = 0; col < 4; col++) {
                            final int left = Game.getWidth() - gridWidth >> 1;
                            final int top = MathUtil.percentOf(17, Game.getHeight());
                            final int x = left + col * (Assets.getWidth(109) + MathUtil.percentOf(9, Assets.getWidth(109)));
                            final int y = top + row * (Assets.getHeight(109) + MathUtil.percentOf(9, Assets.getHeight(109)));
                            // Levels of a type other than 0 to 3 get no button. Their number is
                            // still used up.
                            int asset = -1;
                            switch (Board.starsForScore(Music.scores[levelNumber - 1])) {
                                case 0: {
                                    asset = 109;
                                    break;
                                }
                                case 1: {
                                    asset = 110;
                                    break;
                                }
                                case 2: {
                                    asset = 111;
                                    break;
                                }
                                case 3: {
                                    asset = 112;
                                    break;
                                }
                                default: {
                                    break;
                                }
                            }
                            if (asset != -1) {
                                final Widget widget = new Widget(x, y, asset, -1, -1, -1, font, "" + levelNumber);
                                addToList(widget, 0);
                                if (GameMenu.instance == null) {
                                    GameMenu.instance = new GameMenu();
                                }
                                // All level buttons share one listener. onWidgetEvent gets the
                                // level number through setGridPosition's third argument.
                                widget.listener = GameMenu.instance;
                                widget.setGridPosition(col, row, levelNumber);
                                widget.setLabelOffset(0, -MathUtil.percentOf(7, Assets.getHeight(109)));
                                // locked levels get a lock overlay and cannot be chosen
                                if (!Music.unlockedLevels[levelNumber - 1]) {
                                    widget.setOverlay(95, 0);
                                    widget.setEnabled(false);
                                }
                            }
                            levelNumber++;
                        }
                    }
                    MenuNavigator.select(getList(1), 3);
                    return;
                }
                case 15: {
                    setToggleEnabled(false);
                    // Starts the level as soon as this screen is built.
                    Music.startLevel();
                    break;
                }
                case 16:
                case 23: {
                    createButton(takePendingAction(), 16);
                    setToggleEnabled(false);
                    MenuNavigator.select(getList(1), 2);
                    break;
                }
                case 17: {
                    createButton(27, 16);
                    MenuNavigator.linkNeighbors(getList(1));
                    MenuNavigator.select(getList(1), 2);
                    setToggleEnabled(false);
                    break;
                }
                case 18: {
                    createButton(28, 16);
                    MenuNavigator.linkNeighbors(getList(1));
                    MenuNavigator.select(getList(1), 2);
                    setToggleEnabled(false);
                    break;
                }
                case 19: {
                    createButton(29, 16);
                    MenuNavigator.linkNeighbors(getList(1));
                    MenuNavigator.select(getList(1), 2);
                    setToggleEnabled(false);
                    break;
                }
                case 20: {
                    createButton(30, 16);
                    MenuNavigator.linkNeighbors(getList(1));
                    MenuNavigator.select(getList(1), 2);
                    setToggleEnabled(false);
                    break;
                }
                case 21: {
                    createButton(takePendingAction(), 99);
                    MenuNavigator.linkNeighbors(getList(1));
                    MenuNavigator.select(getList(1), 2);
                    setToggleEnabled(false);
                    break;
                }
                case 6:
                case 22: {
                    createBar(14);
                    MenuNavigator.select(getList(1), 2);
                    break;
                }
                case 24: {
                    setMenuVisible(true);
                    final int x = Assets.getCenterX(71);
                    // Centers the stacked language buttons within the bottom panel area. Language
                    // i is reported to onWidgetEvent as n3 = i.
                    int y = getAvailableHeight() + (getPanelInset() - Assets.getLanguageCount() * Assets.getHeight(71) >> 1);
                    final Font font = Font.get(0);
                    if (GameMenu.instance == null) {
                        GameMenu.instance = new GameMenu();
                    }
                    for (int i = 0; i < Assets.getLanguageCount(); i++) {
                        final String name = Assets.getLanguageNames()[i];
                        final Widget widget = new Widget(x, y, 71, -1, -1, -1, font, name);
                        addToList(widget, 0);
                        widget.listener = GameMenu.instance;
                        widget.setGridPosition(-1, -1, i);
                        y += Assets.getHeight(71);
                    }
                    MenuNavigator.select(getList(1), 2);
                    break;
                }
                case 25: {
                    createBar(14);
                    setToggleEnabled(false);
                    final Font font = Font.get(2);
                    addToList(new Widget(-2, MathUtil.percentOf(80, Game.getHeight()), 70, -1, -1, 3, font, 30), 0);
                    MenuNavigator.select(getList(1), 3);
                    break;
                }
                case 26: {
                    createBar(14);
                    final Font font = Font.get(0);
                    final int top = MathUtil.percentOf(40, Game.getHeight());
                    final int x = MathUtil.percentOf(40, Game.getWidth());
                    addToList(new Widget(buildHeader("500"), x, top, 70, -1, -1, 34), 1);
                    // Each offer row is placed below the last by the cell height, two row
                    // spacings, one text line and one more spacing.
                    final int second = top + Assets.getHeight(103) + (getRowSpacing() << 1) + (font.getHeight() + getRowSpacing());
                    addToList(new Widget(buildHeader("1000"), x, second, 70, -1, -1, 35), 1);
                    final int third = second + Assets.getHeight(103) + (getRowSpacing() << 1) + (font.getHeight() + getRowSpacing());
                    addToList(new Widget(buildHeader("2750"), x, third, 70, -1, -1, 36), 1);
                    MenuNavigator.select(getList(1), 3);
                    break;
                }
                default: {
                    return;
                }
            }
        }
        catch (Exception ex) {}
    }

    /**
     * i is 1-based as shown on the grid. Board takes a 0-based level index.
     */
    public static void runAction(final int i) {
        Board.setDifficultyIndex(i - 1);
        BaseCanvas.showScreen(15);
    }

    /**
     * One row made of an icon and a price label, used for the offer buttons.
     */
    private static ItemGroup[] buildHeader(final String str) {
        final Font font = Font.get(2);
        final ItemGroup[] groups = new ItemGroup[1];
        groups[0] = new ItemGroup();
        final Drawable[] items = new Drawable[2];
        items[0] = new IconItem(68);
        items[1] = new TextLabel(str, font);
        ItemGroup.addAll(groups[0], items);
        return groups;
    }

    /**
     * Draws the completion line and moves the score icon widget (id 32) to the same Y. The text is
     * centered with the icon's width included, then drawn starting after the icon.
     */
    private static void paintScore(final Graphics graphics, final int yPos) {
        final Widget widget = MenuNavigator.findById(getList(1), 32);
        if (widget != null) {
            widget.setPosition(widget.getX(), yPos);
        }
        final Font font = Font.get(2);
        final String string = Assets.getString(35) + " " + Music.getStat(4) + "%";
        Assets.getHeight(90);
        final int f = Assets.getWidth(90) + font.stringWidth(string);
        font.drawString(graphics, string, (Game.getWidth() - f >> 1) + Assets.getWidth(90), yPos);
    }

    private static void paintInfo(final Graphics graphics) {
        final Font font = Font.get(2);
        // Small screens put the info box slightly lower, at 47 percent of the height instead of
        // 43.
        final int b = MathUtil.percentOf(Game.isSmallScreen() ? 47 : 43, Game.getHeight());
        Game.drawAsset(graphics, 78, Assets.getCenterX(78), b, 0);
        final int offset;
        // The text inside the box starts 19 percent down on the default screen class and 2 percent
        // down on small, medium or wide screens.
        if (!Game.isSmallScreen() && !Game.isMediumScreen() && !Game.isWideScreen()) {
            offset = 19;
        }
        else {
            offset = 2;
        }
        final int n = b + MathUtil.percentOf(offset, Assets.getHeight(78));
        final String string = Assets.getString(36) + ": " + Music.getStat(5);
        font.drawString(graphics, string, font.centerX(string), n);
        // Lines overlap by one pixel, the same spacing used by the category bar title.
        final int n2 = n + (font.getHeight() - 1);
        final String string2 = Assets.getString(37) + Music.getRank();
        font.drawString(graphics, string2, font.centerX(string2), n2);
        if (BaseCanvas.isSeparatorHidden()) {
            return;
        }
        if (Game.getWidth() < Game.getHeight()) {
            paintSeparator(graphics, MathUtil.percentOf(57, Game.getHeight()));
        }
    }

    public static void paintStats(final Graphics graphics) {
        final int b = MathUtil.percentOf(19, Game.getHeight());
        Game.drawAsset(graphics, 78, Assets.getCenterX(78), b, 0);
        final Font font = Font.get(0);
        final String k = Assets.getString(109);
        font.drawString(graphics, k, font.centerX(k), b + (Assets.getHeight(78) - font.getHeight() >> 1));
        // The separator's return value moves the text down. It is 0 on small and wide screens,
        // where no separator is drawn.
        final int sepY = b + Assets.getHeight(78) + (getRowSpacing() << 1);
        int y = sepY + paintSeparator(graphics, sepY);
        final String k2 = Assets.getString(110);
        font.drawString(graphics, k2, font.centerX(k2), y);
        final int cellTop = MathUtil.percentOf(40, Game.getHeight());
        final int cellX = MathUtil.percentOf(20, Game.getWidth());
        int rowY = cellTop + paintCell(graphics, cellX, cellTop) + getRowSpacing();
        y = rowY + paintSeparator(graphics, rowY);
        final String k3 = Assets.getString(111);
        font.drawString(graphics, k3, font.centerX(k3), y);
        final int cellY = y + (font.getHeight() + getRowSpacing());
        rowY = cellY + paintCell(graphics, cellX, cellY) + getRowSpacing();
        y = rowY + paintSeparator(graphics, rowY);
        final String k4 = Assets.getString(112);
        font.drawString(graphics, k4, font.centerX(k4), y);
        paintCell(graphics, cellX, y + (font.getHeight() + getRowSpacing()));
    }

    /**
     * Draws a cell background with asset 89 centered in it. Returns the cell height so the caller
     * can stack cells.
     */
    private static int paintCell(final Graphics graphics, final int n, final int n2) {
        Game.drawAsset(graphics, 103, n, n2, 0);
        Game.drawAsset(graphics, 89, n + (Assets.getWidth(103) - Assets.getWidth(89) >> 1), n2 + (Assets.getHeight(103) - Assets.getHeight(89) >> 1), 0);
        return Assets.getHeight(103);
    }

    public static void paintPlayScreen(final Graphics graphics) {
        final int b = MathUtil.percentOf(24, Game.getHeight());
        Game.drawAsset(graphics, 85, Assets.getCenterX(85), b, 0);
        final Font font = Font.get(0);
        final String label = Assets.getString(34);
        final int x = font.centerX(label);
        // Centers three text lines in the box: the label, the score and the completion line.
        int n = b + (Assets.getHeight(85) - 3 * font.getHeight() >> 1);
        font.drawString(graphics, label, x, n);
        n += font.getHeight();
        final String string = "" + Board.getScore();
        font.drawString(graphics, string, font.centerX(string), n);
        paintScore(graphics, n + font.getHeight());
        paintInfo(graphics);
    }

    /**
     * Draws the points box, then a body that depends on the mode. Modes other than 1 and 2 show
     * only the points.
     */
    public static void paintLevelResults(final Graphics graphics) {
        final Image image = Assets.getImage(85);
        final int b = MathUtil.percentOf(24, Game.getHeight());
        Game.drawImage(graphics, image, Game.getWidth() - Assets.getWidth(85) >> 1, b, 0);
        final Font font = Font.get(0);
        int n = b + (Assets.getHeight(85) - 3 * font.getHeight() >> 1);
        final String k = Assets.getString(41);
        font.drawString(graphics, k, font.centerX(k), n);
        n += font.getHeight();
        final String string = "" + Board.getScore();
        font.drawString(graphics, string, font.centerX(string), n);
        n += font.getHeight();
        switch (Board.getDifficulty()) {
            case 1: {
                paintScore(graphics, n);
                paintSeparator(graphics, MathUtil.percentOf(44, Game.getHeight()));
                final ItemGroup group = new ItemGroup();
                final Drawable[] items = new Drawable[3];
                items[0] = new TextLabel(40, 0);
                items[1] = new IconItem(68);
                items[2] = new TextLabel("x" + Board.getBonusPoints(), 0);
                ItemGroup.addAll(group, items);
                final int rowY = MathUtil.percentOf(47, Game.getHeight());
                group.paint(graphics, group.getCenteredX(), rowY);
                // The drawables are released once painted. They are built again every frame.
                ItemGroup.releaseAll(items);
                paintSeparator(graphics, MathUtil.percentOf(54, Game.getHeight()));
                break;
            }
            case 2: {
                final ItemGroup group = new ItemGroup();
                final Drawable[] items = new Drawable[3];
                items[0] = new TextLabel(Assets.getString(40) + " ", 0);
                items[1] = new IconItem(94);
                items[2] = new TextLabel("x" + Board.getTotalScore() + " xp", 0);
                ItemGroup.addAll(group, items);
                final int rowY = MathUtil.percentOf(24, Game.getHeight()) + MathUtil.percentOf(64, Assets.getHeight(85));
                group.paint(graphics, group.getCenteredX(), rowY);
                ItemGroup.releaseAll(items);
                paintInfo(graphics);
                return;
            }
            default: {
                break;
            }
        }
    }

    public static void paintHint(final Graphics graphics) {
        switch (BaseCanvas.getScreen()) {
            case 9:
            case 13: {
                if (!Game.isSmallScreen() && !Game.isWideScreen()) {
                    final int b = MathUtil.percentOf(86, Game.getHeight());
                    Game.drawAsset(graphics, 78, Assets.getCenterX(78), b, 0);
                }
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * Runs paintLifeIcons without drawing to get the X after n filled icons, plus the row Y.
     * Graphics may be null because nothing is drawn.
     */
    public static int[] computeLayout(final int n) {
        return paintLifeIcons((Graphics) null, MathUtil.percentOf(2, Game.getHeight()), n, 4 - n, false);
    }

    /**
     * Draws filled icons, then the partly used one at index filled, then empty ones. With draw
     * false it only walks the filled icons and returns {endX, y, 0, 0}. With draw true it returns
     * null.
     */
    public static int[] paintLifeIcons(final Graphics graphics, final int y, final int filled, final int empty, final boolean draw) {
        int x = MathUtil.percentOf(59, Game.getWidth());
        if (Game.isMediumScreen() && !Game.isWideScreen()) {
            x += MathUtil.percentOf(18, Game.getWidth());
        }
        int[] retVal = null;
        // When drawing, filled + empty icons are visited. Callers pass 4 - filled as empty, so
        // there are four slots in all.
        final int count = draw ? filled + empty : filled;
        for (int i = 0; i < count; ++i) {
            if (draw) {
                if (i == filled) {
                    // the partly used life is drawn empty, then clipped to its remaining energy
                    Game.drawAsset(graphics, 102, x, y, 0);
                    final int h = Assets.getHeight(101);
                    // The first argument is (9 - energy) * 9. Energy 9 gives 0 and draws the icon
                    // fully filled. Energy 5 gives 36. Energy 0 gives 81, so the energy level sets
                    // how much of the filled image shows.
                    final int cut = MathUtil.percentOf((9 - Music.getEnergy()) * 9, h);
                    Game.saveClip(graphics);
                    // The clip keeps the top (h - cut) rows. The filled image shows only down to
                    // that line.
                    graphics.setClip(x, y, Assets.getWidth(101), h - cut);
                    Game.drawAsset(graphics, 101, x, y, 0);
                    Game.restoreClip(graphics);
                }
                else if (i < filled) {
                    Game.drawAsset(graphics, 101, x, y, 0);
                }
                else if (i > filled) {
                    Game.drawAsset(graphics, 102, x, y, 0);
                }
            }
            x += Assets.getWidth(101);
        }
        if (!draw) {
            retVal = new int[4];
            retVal[0] = x;
            retVal[1] = y;
        }
        return retVal;
    }

    /**
     * Draws the title bar for the current screen. Screens without a title return without drawing.
     * n == -1 puts the bar at 11 percent of the height. A null value uses the screen's title
     * string in upper case.
     */
    public static void paintCategoryBar(final Graphics graphics, final int n, String value) {
        final int n2;
        switch (BaseCanvas.getScreen()) {
            case 6: {
                n2 = 15;
                break;
            }
            case 9: {
                n2 = 10;
                break;
            }
            case 11: {
                n2 = 27;
                break;
            }
            case 12: {
                n2 = 26;
                break;
            }
            case 13: {
                n2 = 39;
                break;
            }
            case 15: {
                n2 = 38;
                break;
            }
            case 16: {
                n2 = 45;
                break;
            }
            case 22: {
                n2 = 95;
                break;
            }
            case 23: {
                n2 = 96;
                break;
            }
            case 25: {
                n2 = 105;
                break;
            }
            default: {
                return;
            }
        }
        int b = n;
        if (n == -1) {
            b = MathUtil.percentOf(11, Game.getHeight());
        }
        final Font font = Font.get(2);
        final int f = Assets.getWidth(67);
        final int g = Assets.getHeight(67);
        final int i = Assets.getCenterX(67);
        Game.drawAsset(graphics, 67, i, b, 0);
        if (value == null) {
            value = Assets.getString(n2).toUpperCase();
        }
        // The wrap cache is keyed by String identity, not equals. It is kept only while the same
        // String object is passed each frame.
        if (GameMenu.titleText != value) {
            GameMenu.titleText = value;
            GameMenu.titleLines = new Vector();
            MathUtil.wrapText(GameMenu.titleLines, font, value, MathUtil.percentOf(80, f));
        }
        if (GameMenu.titleLines != null && GameMenu.titleLines.size() > 0) {
            // Centers the wrapped lines in the bar, then moves them up by 15 percent of the bar
            // height.
            final int lineY = b + (g - (font.getHeight() - 1) * GameMenu.titleLines.size() >> 1) - MathUtil.percentOf(15, g);
            MathUtil.drawLinesIn(graphics, GameMenu.titleLines, font, lineY, i, f);
            return;
        }
        font.drawString(graphics, value, i + (f - font.stringWidth(value) >> 1), b + (g - font.getHeight() >> 1));
    }

    /**
     * Top status strip: level gauge, title, score, life icons and the refill countdown. Any
     * exception stops the rest of this frame's strip.
     */
    public static void paintHighScores(final Graphics graphics) {
        try {
            final Font font = Font.get(2);
            Game.drawAsset(graphics, 69, 0, 0, 0);
            paintProgress(graphics, MathUtil.percentOf(Game.isMediumScreen() && !Game.isWideScreen() ? 45 : 43, Game.getWidth()), 0, 1);
            paintCategoryBar(graphics, -1, null);
            int score = Music.getStat(2);
            // Pending changes are subtracted, so the values shown are those from before the change
            // is applied.
            if (Music.hasPendingChanges()) {
                score -= Music.getPendingScore();
            }
            final String s = "" + score;
            final int iconY = Assets.getHeight(69) - Assets.getHeight(89) >> 1;
            Game.drawAsset(graphics, 89, 0, iconY, 0);
            final int textX = 0 + Assets.getWidth(89);
            final int iconHeight = Assets.getHeight(89);
            final int digitHeight = Font.getDigitHeight();
            final int larger;
            final int smaller;
            // The digits sit below the icon top by half the height difference. Example: icon 20
            // and digits 12 give a 4 pixel offset, whichever one is taller.
            if (iconHeight > digitHeight) {
                larger = iconHeight;
                smaller = digitHeight;
            }
            else {
                larger = digitHeight;
                smaller = iconHeight;
            }
            Font.drawDigits(graphics, s, textX, iconY + (larger - smaller >> 1));
            int lives = Music.getStat(3);
            if (Music.hasPendingChanges()) {
                lives -= Music.getPendingLives();
            }
            final int rowY = MathUtil.percentOf(18, Assets.getHeight(69));
            paintLifeIcons(graphics, rowY, lives, 4 - lives, true);
            final int lifeHeight = Assets.getHeight(101);
            int y = rowY + (lifeHeight + MathUtil.percentOf(5, lifeHeight));
            // Keeps the countdown below the header button row.
            final int minY = MathUtil.percentOf(18, Assets.getHeight(69)) + Assets.getHeight(76);
            if (y < minY) {
                y = minY;
            }
            // The countdown shows only while fewer than 4 lives are full.
            if (lives < 4) {
                final String s2 = Assets.getString(25) + ":" + Music.getCountdown();
                font.drawString(graphics, s2, Game.getWidth() - font.stringWidth(s2) - (font.charWidth >> 2), y);
            }
            return;
        }
        catch (Exception ex) {
            return;
        }
    }

    /**
     * Starts a climb toward n only when n is above the value shown. Lower values are ignored.
     */
    public static void recordScore(final int n) {
        if (n > GameMenu.shownProgress) {
            GameMenu.targetProgress = n;
            GameMenu.progressTicks = 0;
            GameMenu.progressAnimating = true;
        }
    }

    /**
     * Sets the shown value at once, with no animation.
     */
    public static void setLevel(final int level) {
        GameMenu.shownProgress = level;
    }

    /**
     * Called once per tick. The shown value rises by 1 every third tick until it reaches the
     * target. For example, a gap of 4 takes 12 ticks.
     */
    public static void advanceLevel() {
        if (GameMenu.progressAnimating) {
            if (GameMenu.targetProgress > GameMenu.shownProgress) {
                if (GameMenu.progressTicks < 2) {
                    ++GameMenu.progressTicks;
                    return;
                }
                GameMenu.progressTicks = 0;
                ++GameMenu.shownProgress;
                return;
            }
            GameMenu.progressAnimating = false;
        }
    }

    /**
     * Draws the gauge frame at (n, n2) and the level number centered on it. Mode 1 also fills the
     * gauge for progress toward Board.nextLevelScore().
     */
    private static void paintProgress(final Graphics graphics, final int n, final int n2, final int n3) {
        final int f = Assets.getWidth(100);
        int g = Assets.getHeight(100);
        Game.drawAsset(graphics, 100, n, n2, 0);
        switch (n3) {
            case 1: {
                final int target = Board.nextLevelScore();
                final int remaining = Board.nextLevelScore() - GameMenu.shownProgress;
                g = Assets.getHeight(99);
                // The cut is the share of the target still left. The clip hides the top cut rows,
                // so the fill grows from the bottom. A target of 0 throws ArithmeticException.
                final int cut = MathUtil.percentOf(remaining * 100 / target, g);
                Game.saveClip(graphics);
                graphics.setClip(n, n2 + cut, f, g - cut);
                Game.drawAsset(graphics, 99, n, n2, 0);
                Game.restoreClip(graphics);
                break;
            }
            default: {
                break;
            }
        }
        final String string = "" + Board.getLevelIndex();
        // The digits shift left by a sixteenth of the gauge width unless centered text is on.
        int shift = f >> 4;
        if (Game.isCenteredText()) {
            shift = 0;
        }
        Font.drawDigits(graphics, string, n + (f - Font.digitsWidth(string) >> 1) - shift, n2 + (g - Font.getDigitHeight() >> 1));
    }

    public static void paintHelp(final Graphics graphics) {
        final Font font = Font.get(0);
        final int b = MathUtil.percentOf(26, Game.getHeight());
        Game.drawAsset(graphics, 81, Assets.getCenterX(81), b, 0);
        HelpOverlay.paint(graphics);
        final String k = Assets.getString(19);
        font.drawString(graphics, k, font.centerX(k), MathUtil.percentOf(19, Game.getHeight()));
        final String string = "" + Board.getScore();
        final int y = b + MathUtil.percentOf(75, Assets.getHeight(81));
        font.drawString(graphics, string, font.centerX(string), y);
    }

    public static final int getRowSpacing() {
        return Assets.getHeight(82);
    }

    /**
     * Draws the divider and returns the vertical space it takes up. Small and wide screens draw
     * nothing and return 0, so callers that add the result lose no space.
     */
    public static final int paintSeparator(final Graphics graphics, final int n) {
        if (Game.isSmallScreen()) {
            return 0;
        }
        if (Game.isWideScreen()) {
            return 0;
        }
        Game.drawAsset(graphics, 82, Assets.getCenterX(82), n, 0);
        return getRowSpacing();
    }

    /**
     * Wraps s to 95 percent of width n and draws it 39 percent of asset 85's height below n2.
     * Returns the Y that drawLines reports.
     */
    public static int paintWrappedText(final Graphics graphics, final int n, final int n2, final String s) {
        final Vector vector = new Vector();
        final Font font = Font.get(2);
        MathUtil.wrapText(vector, font, s, MathUtil.percentOf(95, n));
        return MathUtil.drawLines(graphics, vector, font, n2 + MathUtil.percentOf(39, Assets.getHeight(85)));
    }

    public static int paintLabeled(final Graphics graphics, final Font font, final int n, final int n2, final String s) {
        final Vector vector = new Vector();
        MathUtil.wrapText(vector, font, s, n);
        return MathUtil.drawLines(graphics, vector, font, n2);
    }

    public static void paintOptions(final Graphics graphics) {
        final int f = Assets.getWidth(87);
        final int g = Assets.getHeight(87);
        final int f2 = Assets.getWidth(89);
        final int g2 = Assets.getHeight(89);
        final int n = Game.getWidth() - f2 >> 1;
        final int b = MathUtil.percentOf(30, Game.getHeight());
        Game.drawAsset(graphics, 89, n, b, 0);
        Game.drawAsset(graphics, 87, n - (f - f2 >> 1), b - (g - g2 >> 1), 0);
        final int b2 = MathUtil.percentOf(46, Game.getHeight());
        final int width = Game.getWidth();
        final Font font = Font.get(0);
        final String k = Assets.getString(31);
        font.drawString(graphics, k, font.centerX(k), b2);
        final String body = Assets.getString(32);
        paintWrappedText(graphics, MathUtil.percentOf(90, width), b2, body);
    }

    public static void paintScores(final Graphics graphics) {
        final int f = Assets.getWidth(87);
        int g = Assets.getHeight(87);
        final int f2 = Assets.getWidth(86);
        final int g2 = Assets.getHeight(86);
        final int n = Game.getWidth() - f2 >> 1;
        final int b = MathUtil.percentOf(26, Game.getHeight());
        Game.drawAsset(graphics, 86, n, b, 0);
        final int n2 = n - (f - f2 >> 1);
        final int n3 = b - (g - g2 >> 1);
        Game.drawAsset(graphics, 87, n2, n3, 0);
        if (g < Assets.getHeight(86)) {
            g = Assets.getHeight(86);
        }
        final int n5 = n3 + g;
        final Font font = Font.get(0);
        final int n6 = n5 + Assets.getHeight(82);
        final String k = Assets.getString(28);
        font.drawString(graphics, k, font.centerX(k), n6);
        final int textEnd = paintWrappedText(graphics, MathUtil.percentOf(90, Game.getWidth()), n6, Assets.getString(29));
        // Space is added both before and after the separator. The separator part is 0 on small and
        // wide screens.
        final int n8 = textEnd + Assets.getHeight(82);
        final int n9 = n8 + paintSeparator(graphics, n8);
        final ItemGroup itemGroup = new ItemGroup();
        final Drawable[] array = new Drawable[4];
        final String s = "x4 = ";
        array[0] = new IconItem(88);
        array[1] = new TextLabel(s, 1);
        array[2] = new IconItem(89);
        array[3] = new TextLabel("20", 1);
        for (int i = 0; i < array.length; ++i) {
            itemGroup.add(array[i]);
        }
        itemGroup.paint(graphics, itemGroup.getCenteredX(), n9);
        final int n10 = n9 + itemGroup.height;
        ItemGroup.releaseAll(array);
        paintSeparator(graphics, n10);
    }

    public static void paintTop(final Graphics graphics) {
        paintProgress(graphics, Game.getWidth() - Assets.getWidth(99) >> 1, MathUtil.percentOf(25, Game.getHeight()), 2);
        Game.drawAsset(graphics, 85, Game.getWidth() - Assets.getWidth(85) >> 1, MathUtil.percentOf(36, Game.getHeight()), 0);
        final String k = Assets.getString(46);
        final Font font = Font.get(0);
        final int b = MathUtil.percentOf(40, Game.getHeight());
        font.drawString(graphics, k, font.centerX(k), b);
        final int y = b + font.getHeight();
        final Font bigFont = Font.get(1);
        final String percent = "" + Board.penaltyScore(Board.getLevelIndex()) + "%";
        bigFont.drawString(graphics, percent, bigFont.centerX(percent), y);
        final int sepY = MathUtil.percentOf(58, Game.getHeight());
        final int afterSep = sepY + paintSeparator(graphics, sepY);
        final Font smallFont = Font.get(2);
        // measureRow paints its row here. Its bottom, divided by 8, is added to the Y of the next
        // row.
        int n = afterSep + (measureRow(graphics, smallFont, 1, afterSep)[1] >> 3);
        final ItemGroup itemGroup = new ItemGroup();
        final Drawable[] array = new Drawable[3];
        array[0] = new TextLabel(Assets.getString(100) + " ", smallFont);
        array[1] = new IconItem(94);
        array[2] = new TextLabel("x" + Board.nextLevelScore() + " ", 2);
        ItemGroup.addAll(itemGroup, array);
        itemGroup.paint(graphics, itemGroup.getCenteredX(), n);
        n += itemGroup.height;
        final String k2 = Assets.getString(101);
        smallFont.drawString(graphics, k2, smallFont.centerX(k2), n);
        n += smallFont.getHeight() + (smallFont.getHeight() >> 1);
        ItemGroup.releaseAll(array);
        paintSeparator(graphics, n);
    }

    /**
     * Paints the row "label icon xN" centered at Y n2. Returns {left, bottom, right, height}, so
     * callers can line up with its edges.
     */
    private static int[] measureRow(final Graphics graphics, final Font font, final int n, final int n2) {
        final ItemGroup itemGroup = new ItemGroup();
        final Drawable[] array = new Drawable[3];
        final String k = Assets.getString(47);
        array[0] = new TextLabel(k, font);
        array[1] = new IconItem(68);
        array[2] = new TextLabel("x" + n, font);
        ItemGroup.addAll(itemGroup, array);
        final int x = itemGroup.getCenteredX();
        final int right = x + itemGroup.width;
        final int h = itemGroup.height;
        itemGroup.paint(graphics, x, n2);
        final int bottom = n2 + h;
        ItemGroup.releaseAll(array);
        final int[] result = new int[4];
        result[1] = bottom;
        result[2] = right;
        result[0] = x;
        result[3] = h;
        return result;
    }

    public static void paintCredits(final Graphics graphics) {
        final int reward = Music.getRewardIndex();
        final Font font = Font.get(0);
        final String k = Assets.getString(98);
        final int b = MathUtil.percentOf(28, Game.getHeight());
        final int b2 = MathUtil.percentOf(80, Game.getWidth());
        paintLabeled(graphics, font, b2 - 3 * font.charWidth, b, k);
        Game.drawAsset(graphics, 85, Game.getWidth() - Assets.getWidth(85) >> 1, MathUtil.percentOf(41, Game.getHeight()), 0);
        final String string = Assets.getString(97) + " " + Board.getScore();
        final Font font2 = Font.get(0);
        final int b3 = MathUtil.percentOf(48, Game.getHeight());
        font2.drawString(graphics, string, font2.centerX(string), b3);
        paintSeparator(graphics, MathUtil.percentOf(64, Game.getHeight()));
        final int b4 = MathUtil.percentOf(68, Game.getHeight());
        final Font font3 = Font.get(0);
        // rewardIndex must be within both Tables.rewardAmounts and Tables.rewardBonuses.
        final int[] row = measureRow(graphics, font3, Tables.rewardAmounts[reward], b4);
        final int y = b4 + font3.getHeight();
        final String string2 = "x" + Tables.rewardBonuses[reward];
        final ItemGroup itemGroup = new ItemGroup();
        final Drawable[] array = new Drawable[3];
        array[0] = new IconItem(94);
        array[1] = new TextLabel(string2, 0);
        ItemGroup.addAll(itemGroup, array);
        // Right-aligns this row with the right edge of the row above.
        itemGroup.paint(graphics, row[2] - itemGroup.width, y);
        ItemGroup.releaseAll(array);
        paintSeparator(graphics, MathUtil.percentOf(80, Game.getHeight()));
    }

    public static int getContentHeight() {
        return getAvailableHeight();
    }

    /**
     * Closes the help panel. It marks the panel's assets unloaded, clears the image cache and the
     * arrow animator, and then collects.
     */
    public static void resetState() {
        resetPanelIndex();
        Assets.setLoaded(113, false);
        Assets.setLoaded(114, false);
        Assets.setLoaded(115, false);
        Assets.setLoaded(116, false);
        Assets.setLoaded(117, false);
        Assets.setLoaded(118, false);
        Assets.setLoaded(119, false);
        Assets.setLoaded(120, false);
        Assets.setLoaded(91, false);
        Assets.setLoaded(92, false);
        Assets.setLoaded(93, false);
        if (GameMenu.panelImages != null) {
            for (int i = 0; i < GameMenu.panelImages.length; ++i) {
                GameMenu.panelImages[i] = null;
            }
            GameMenu.panelImages = null;
        }
        GameMenu.arrowAnimator = null;
        Game.collectGarbage();
    }

    /**
     * The first help section. With graphics null it only measures and returns the bottom Y, which
     * openPanel uses as the panel height. The text from string 83 is wrapped but not drawn.
     */
    private static int layoutFirstSection(final Graphics graphics, final int n, final int n2, final int n3) {
        final Font font = Font.get(2);
        final ItemGroup itemGroup = new ItemGroup();
        itemGroup.add(new TextLabel(80, 0));
        itemGroup.add(new IconItem(68));
        itemGroup.add(new TextLabel("x" + Music.getBonusCount(), 0));
        final Vector vector = new Vector();
        MathUtil.wrapText(vector, font, Assets.getString(81), MathUtil.percentOf(95, n3));
        final Vector vector2 = new Vector();
        MathUtil.wrapText(vector2, font, Assets.getString(83), MathUtil.percentOf(95, n3));
        final Font textFont = Font.get(2);
        // Centers the group within [n, n + n3]: (2n + n3 - groupWidth) >> 1.
        final int n4 = n + n + (n3 - itemGroup.width) >> 1;
        if (graphics != null) {
            itemGroup.paint(graphics, n4, n2);
        }
        final int n5 = n2 + itemGroup.height;
        return MathUtil.drawLinesIn(graphics, vector, textFont, n5 + (textFont.getHeight() >> 1), n, n3) + textFont.getHeight();
    }

    private static int layoutSecondSection(final Graphics graphics, final int n, final int n2, final int n3) {
        final Font font = Font.get(2);
        final int gap = font.charWidth;
        final Vector vector = new Vector();
        MathUtil.wrapText(vector, font, Assets.getString(84), MathUtil.percentOf(95, n3));
        final Vector vector2 = new Vector();
        final ItemGroup itemGroup = new ItemGroup();
        itemGroup.add(new TextLabel(Assets.getString(85) + " ", font));
        itemGroup.add(new IconItem(91));
        itemGroup.add(new TextLabel(" " + Assets.getString(86), font));
        MathUtil.wrapText(vector2, font, Assets.getString(87), MathUtil.percentOf(95, n3));
        // Asset draws here have no null guard, so measuring with null graphics depends on
        // Game.drawAsset accepting null.
        int y = n2 + gap;
        Assets.getWidth(113);
        Game.drawAsset(graphics, 113, Assets.getCenterX(113), y, 0);
        y += Assets.getHeight(113);
        Assets.getWidth(114);
        Game.drawAsset(graphics, 114, Assets.getCenterX(114), y, 0);
        y = y + gap + Assets.getHeight(114);
        y = MathUtil.drawLinesIn(graphics, vector, Font.get(2), y, n, n3) + gap;
        final int groupX = n + n + (n3 - itemGroup.width) >> 1;
        if (graphics != null) {
            itemGroup.paint(graphics, groupX, y);
        }
        y = y + itemGroup.height + gap;
        return MathUtil.drawLinesIn(graphics, vector2, Font.get(2), y, n, n3) + font.getHeight();
    }

    private static int layoutThirdSection(final Graphics graphics, final int n, final int n2, final int n3) {
        final Font font = Font.get(2);
        final int gap = font.charWidth;
        final Vector vector = new Vector();
        final Vector vector2 = new Vector();
        final Vector vector3 = new Vector();
        // Each text column is narrowed by its icon's width and the gap, so the text wraps beside
        // the icon. The icon sits one gap in from the left.
        MathUtil.wrapText(vector, font, Assets.getString(88), n3 - gap - Assets.getWidth(115) - gap);
        MathUtil.wrapText(vector2, font, Assets.getString(89), n3 - gap - Assets.getWidth(116));
        MathUtil.wrapText(vector3, font, Assets.getString(90), n3 - gap - Assets.getWidth(117));
        final int y = n2 + gap;
        Game.drawAsset(graphics, 115, n + gap, y, 0);
        final int textX = n + gap + Assets.getWidth(115);
        final int textEnd = MathUtil.drawLinesIn(graphics, vector, Font.get(2), y, textX, n3 - gap - Assets.getWidth(115));
        final int iconEnd = y + Assets.getHeight(115);
        // The next entry starts below whichever is taller, the icon or its text, plus two gaps.
        final int y2 = (iconEnd > textEnd ? iconEnd : textEnd) + gap + gap;
        Game.drawAsset(graphics, 116, n + gap, y2, 0);
        final int textX2 = n + gap + Assets.getWidth(116);
        final int textEnd2 = MathUtil.drawLinesIn(graphics, vector2, Font.get(2), y2, textX2, n3 - gap - Assets.getWidth(116));
        final int iconEnd2 = y2 + Assets.getHeight(116);
        final int y3 = (iconEnd2 > textEnd2 ? iconEnd2 : textEnd2) + gap + gap;
        Game.drawAsset(graphics, 117, n + gap, y3, 0);
        final int textX3 = n + gap + Assets.getWidth(117);
        final int textEnd3 = MathUtil.drawLinesIn(graphics, vector3, Font.get(2), y3, textX3, n3 - gap - Assets.getWidth(117));
        final int iconEnd3 = y3 + Assets.getHeight(117);
        return (iconEnd3 > textEnd3 ? iconEnd3 : textEnd3) + font.getHeight();
    }

    /**
     * Summary panel: two paragraphs stacked one line apart. n is the top Y, and the result is the
     * bottom Y of the second paragraph.
     */
    private static int layoutSummary(final Graphics graphics, final int n, final int n2) {
        final Font font = Font.get(2);
        final int gap = font.charWidth;
        final Vector vector = new Vector();
        MathUtil.wrapText(vector, font, Assets.getString(143), n2 - gap);
        final int next = MathUtil.drawLines(graphics, vector, Font.get(2), n) + font.getHeight();
        final Vector vector2 = new Vector();
        MathUtil.wrapText(vector2, font, Assets.getString(144), n2 - gap);
        return MathUtil.drawLines(graphics, vector2, Font.get(2), next);
    }

    private static int layoutFourthSection(final Graphics graphics, final int n, final int n2, final int n3) {
        final Font font = Font.get(2);
        final int gap = font.charWidth;
        final Vector vector = new Vector();
        final Vector vector2 = new Vector();
        final Vector vector3 = new Vector();
        MathUtil.wrapText(vector, font, Assets.getString(91), n3 - gap - Assets.getWidth(118));
        MathUtil.wrapText(vector2, font, Assets.getString(92), n3 - gap - Assets.getWidth(119));
        MathUtil.wrapText(vector3, font, Assets.getString(93), n3 - gap - Assets.getWidth(120));
        final int y = n2 + gap;
        Game.drawAsset(graphics, 118, n + gap, y, 0);
        final int textX = n + gap + Assets.getWidth(118);
        final int textEnd = MathUtil.drawLinesIn(graphics, vector, Font.get(2), y, textX, n3 - gap - Assets.getWidth(118));
        final int iconEnd = y + Assets.getHeight(118);
        final int y2 = (iconEnd > textEnd ? iconEnd : textEnd) + gap + gap;
        Game.drawAsset(graphics, 119, n + gap, y2, 0);
        final int textX2 = n + gap + Assets.getWidth(119);
        final int textEnd2 = MathUtil.drawLinesIn(graphics, vector2, Font.get(2), y2, textX2, n3 - gap - Assets.getWidth(119));
        final int iconEnd2 = y2 + Assets.getHeight(119);
        final int y3 = (iconEnd2 > textEnd2 ? iconEnd2 : textEnd2) + gap + gap;
        Game.drawAsset(graphics, 120, n + gap, y3, 0);
        final int textX3 = n + gap + Assets.getWidth(120);
        final int textEnd3 = MathUtil.drawLinesIn(graphics, vector3, Font.get(2), y3, textX3, n3 - gap - Assets.getWidth(120));
        final int iconEnd3 = y3 + Assets.getHeight(120);
        return (iconEnd3 > textEnd3 ? iconEnd3 : textEnd3) + font.getHeight();
    }

    /**
     * Records the content size used for scroll limits. The return value is always null and is not
     * used.
     */
    private static Graphics setPanelSize(final int n, final int n2) {
        GameMenu.panelWidth = n;
        GameMenu.panelHeight = n2;
        return null;
    }

    public static void resetPanelIndex() {
        GameMenu.panelIndex = -1;
    }

    /**
     * Opens the help panel for screen n. It resets scroll and panel assets, then measures the
     * content. Unknown screens return early and leave panelIndex at -1, so nothing is painted.
     */
    public static void openPanel(final int n) {
        setMenuVisible(true);
        resetState();
        GameMenu.lastPointerY = 0;
        GameMenu.scrollOffset = 0;
        if (GameMenu.arrowAnimator == null) {
            // Created only once per panel lifecycle. resetState drops it, so each openPanel call
            // starts a fresh animator.
            GameMenu.arrowAnimator = new Buffer(25600);
            GameMenu.arrowAnimator.setTarget(25600);
        }
        final int width = Assets.getWidth(77) - MathUtil.percentOf(18, Assets.getWidth(77));
        // The panel ends a quarter of a button height above the button, which sits at
        // menuSelection percent of the height.
        final int bottom = MathUtil.percentOf(menuSelection, Game.getHeight()) - MathUtil.percentOf(25, Assets.getHeight(70));
        final int index;
        switch (n) {
            case 17: {
                int height = layoutFirstSection(null, 0, 0, width);
                // The height is at least the visible window height, so a short text never gives a
                // negative scroll range.
                final int min = bottom - getPanelSpan();
                if (height < min) {
                    height = min;
                }
                setPanelSize(width, height);
                index = 0;
                break;
            }
            case 18: {
                int height = layoutSecondSection(null, 0, 0, width);
                final int min = bottom - getPanelSpan();
                if (height < min) {
                    height = min;
                }
                setPanelSize(width, height);
                index = 1;
                break;
            }
            case 19: {
                int height = layoutThirdSection(null, 0, 0, width);
                final int min = bottom - getPanelSpan();
                if (height < min) {
                    height = min;
                }
                setPanelSize(width, height);
                index = 2;
                break;
            }
            case 20: {
                int height = layoutFourthSection(null, 0, 0, width);
                final int min = bottom - getPanelSpan();
                if (height < min) {
                    height = min;
                }
                setPanelSize(width, height);
                index = 3;
                break;
            }
            case 21: {
                int height = layoutSummary(null, 0, width);
                final int min = bottom - getPanelSpan();
                if (height < min) {
                    height = min;
                }
                setPanelSize(width, height);
                // The summary panel shares index 3 with the fourth section. The index is only
                // tested against -1.
                index = 3;
                break;
            }
            default: {
                return;
            }
        }
        GameMenu.panelIndex = index;
    }

    private static void paintTitle(final Graphics graphics, final String s) {
        Game.drawAsset(graphics, 69, Assets.getCenterX(69), MathUtil.percentOf(10, Assets.getHeight(69)), 0);
        final Font font = Font.get(0);
        final int y = Assets.getHeight(69) - font.getHeight() >> 1;
        font.drawString(graphics, s, font.centerX(s), y);
    }

    /**
     * Wraps s to 98 percent of the width. The block starts half its own height below n. An empty
     * wrap draws nothing.
     */
    private static void paintWrappedAt(final Graphics graphics, final String s, final int n) {
        final Font font = Font.get(2);
        final Vector vector = new Vector();
        MathUtil.wrapText(vector, font, s, MathUtil.percentOf(98, Game.getWidth()));
        if (vector.size() > 0) {
            MathUtil.drawLines(graphics, vector, font, n + (vector.size() * font.getHeight() >> 1));
        }
    }

    private static int getPanelSpan() {
        return MathUtil.percentOf(30, Game.getHeight()) + (Font.get(2).getHeight() >> 1);
    }

    /**
     * Paints the open help panel: title, intro text, clipped scrolling content and the scroll
     * arrows. The screen widgets are painted in every case.
     */
    public static void paintPanel(final Graphics graphics) {
        if (GameMenu.panelIndex != -1) {
            final int n = getContentHeight() + MathUtil.percentOf(3, Game.getHeight());
            switch (BaseCanvas.getScreen()) {
                case 17: {
                    paintTitle(graphics, Assets.getString(74));
                    paintWrappedAt(graphics, Assets.getString(76), n);
                    break;
                }
                case 18: {
                    paintTitle(graphics, Assets.getString(74));
                    paintWrappedAt(graphics, Assets.getString(77), n);
                    break;
                }
                case 19: {
                    paintTitle(graphics, Assets.getString(74));
                    paintWrappedAt(graphics, Assets.getString(78), n);
                    break;
                }
                case 20: {
                    paintTitle(graphics, Assets.getString(74));
                    paintWrappedAt(graphics, Assets.getString(79), n);
                    break;
                }
                case 21: {
                    paintTitle(graphics, Assets.getString(145));
                    paintWrappedAt(graphics, "", n);
                    break;
                }
                default: {
                    break;
                }
            }
            final int n2 = n + (Font.get(2).getHeight() << 1);
            final int width = GameMenu.panelWidth;
            final int height = GameMenu.panelHeight;
            int offset;
            // offset starts as panelTop. It becomes the bounce offset only when an animator
            // exists.
            GameMenu.panelTop = offset = n2 + (Font.get(2).getHeight() >> 1);
            final int x = Game.getWidth() - width >> 1;
            final int bottom = MathUtil.percentOf(menuSelection, Game.getHeight()) - MathUtil.percentOf(25, Assets.getHeight(70));
            final int visible = bottom - GameMenu.panelTop;
            Game.saveClip(graphics);
            // The clip is inset by one pixel on each side so content does not draw over the panel
            // edge.
            graphics.setClip(x + 1, GameMenu.panelTop + 1, width - 2, visible - 2);
            switch (BaseCanvas.getScreen()) {
                case 17: {
                    layoutFirstSection(graphics, x, GameMenu.panelTop + GameMenu.scrollOffset, width);
                    break;
                }
                case 18: {
                    layoutSecondSection(graphics, x, GameMenu.panelTop + GameMenu.scrollOffset, width);
                    break;
                }
                case 19: {
                    layoutThirdSection(graphics, x, GameMenu.panelTop + GameMenu.scrollOffset, width);
                    break;
                }
                case 20: {
                    layoutFourthSection(graphics, x, GameMenu.panelTop + GameMenu.scrollOffset, width);
                    break;
                }
                case 21: {
                    layoutSummary(graphics, GameMenu.panelTop + GameMenu.scrollOffset, width);
                    break;
                }
                default: {
                    break;
                }
            }
            Game.restoreClip(graphics);
            // bounce offset of the scroll arrows
            if (GameMenu.arrowAnimator != null) {
                // The animator position is shifted right by 12 bits. A target of 25600 maps to 6
                // pixels.
                offset = GameMenu.arrowAnimator.position >> 10 >> 2;
            }
            // b3 is true when content is scrolled above the top. b4 is true when content runs past
            // the bottom. Each controls its own arrow.
            final boolean b3 = GameMenu.scrollOffset < 0;
            final boolean b4 = GameMenu.panelTop + GameMenu.scrollOffset + height > bottom;
            if (b3 && !b4) {
                GameMenu.topArrowBouncing = true;
                GameMenu.bottomArrowBouncing = false;
            }
            if (b4 && !b3) {
                GameMenu.topArrowBouncing = false;
                GameMenu.bottomArrowBouncing = true;
            }
            // Both arrows stop together, but only at phase 0, so they do not freeze in mid-bounce.
            if (b3 && b4 && offset == 0) {
                GameMenu.bottomArrowBouncing = false;
                GameMenu.topArrowBouncing = false;
                GameMenu.arrowsStill = true;
            }
            if ((!b3 || !b4) && offset == 0) {
                GameMenu.arrowsStill = false;
            }
            if (GameMenu.arrowsStill) {
                offset = 0;
            }
            int n9 = 0;
            int n10 = 0;
            if (b3) {
                if (GameMenu.topArrowBouncing) {
                    n9 = offset;
                }
                Game.drawAsset(graphics, 93, 1, n9 + GameMenu.panelTop, 0);
            }
            if (b4) {
                if (GameMenu.bottomArrowBouncing) {
                    n10 = offset;
                }
                Game.drawAsset(graphics, 92, 1, n10 + bottom - Assets.getHeight(92), 0);
            }
        }
        MenuNavigator.paintAll(graphics, getList(1), -1, -1, -1, -1, -1, 0, 0);
    }

    /**
     * Called each tick while a panel is open. It steps the arrow bounce and applies dragging and
     * up/down keys to scrollOffset within [bottom - panelHeight - panelTop, 0].
     */
    public static void updatePanelScroll() {
        if (GameMenu.panelIndex == -1) {
            return;
        }
        if (GameMenu.arrowAnimator != null) {
            GameMenu.arrowAnimator.step();
        }
        final int n = GameMenu.panelHeight;
        final Font font = Font.get(2);
        final int n2 = MathUtil.percentOf(menuSelection, Game.getHeight()) - MathUtil.percentOf(25, Assets.getHeight(70));
        // Press and release only re-anchor the drag, so the first move after a press does not
        // jump.
        if (InputState.consumeTap() || InputState.consumeFire()) {
            GameMenu.lastPointerY = InputState.getEventY();
        }
        // Drags count only when they start above the button row and the pointer state is 2.
        if (GameMenu.lastPointerY < MathUtil.percentOf(menuSelection, Game.getHeight()) && InputState.getEventType() == 2) {
            final int n3 = GameMenu.lastPointerY - InputState.getEventY();
            // Dragging down raises scrollOffset toward 0 and clamps at 0.
            if (n3 < 0) {
                final int n4;
                if (GameMenu.scrollOffset < 0) {
                    n4 = ((GameMenu.scrollOffset + Math.abs(n3) > 0) ? 0 : (GameMenu.scrollOffset + Math.abs(n3)));
                }
                else {
                    n4 = 0;
                }
                GameMenu.scrollOffset = n4;
            }
            else if (GameMenu.panelTop + GameMenu.scrollOffset + n > n2) {
                final int n5;
                final int n6;
                // Dragging up is clamped so the content bottom stops at the window bottom.
                if (GameMenu.scrollOffset - n3 < n2 - n - GameMenu.panelTop) {
                    n5 = n2 - n;
                    n6 = GameMenu.panelTop;
                }
                else {
                    n5 = GameMenu.scrollOffset;
                    n6 = n3;
                }
                GameMenu.scrollOffset = n5 - n6;
            }
            GameMenu.lastPointerY = InputState.getEventY();
        }
        final int l = Game.getKey();
        // Game action 16 activates the focused button. Keys are cleared, so one press fires one
        // action.
        if (Game.toAction(l) == 16) {
            MenuNavigator.activate(getList(1));
            Game.clearKeys();
        }
        if (Game.toAction(l) == 2) {
            if (GameMenu.panelTop + GameMenu.scrollOffset + n > n2) {
                final int base;
                final int step;
                // Each key step scrolls by two text lines, clamped to the same lower limit as
                // dragging.
                if (GameMenu.scrollOffset - (font.getHeight() << 1) < n2 - n - GameMenu.panelTop) {
                    base = n2 - n;
                    step = GameMenu.panelTop;
                }
                else {
                    base = GameMenu.scrollOffset;
                    step = font.getHeight() << 1;
                }
                GameMenu.scrollOffset = base - step;
            }
            Game.clearKeys();
        }
        if (Game.toAction(l) == 1) {
            if (GameMenu.scrollOffset < 0) {
                GameMenu.scrollOffset += font.getHeight() << 1;
            }
            if (GameMenu.scrollOffset > 0) {
                GameMenu.scrollOffset = 0;
            }
            Game.clearKeys();
        }
    }

    /**
     * Lists the counts in Board.bestScores centered vertically. It stops at the first count below 1
     * after the first row; the first row always shows.
     */
    public static void paintLevelList(final Graphics graphics) {
        final int b = MathUtil.percentOf(20, Game.getWidth());
        int n = 0;
        boolean counted = false;
        // Measures the same rows the draw loop will show, so the list can be centered.
        for (int n2 = 0; n2 < Board.bestScores.length && (!counted || Board.bestScores[n2] >= 1); counted = true, n2++) {
            n = n + Assets.getHeight(82) + Board.getMaxTextWidth() + Assets.getHeight(82);
        }
        final int start = (Game.getHeight() - n >> 1) + Board.getMaxTextWidth() + (Board.getMaxTextWidth() >> 1);
        boolean b3 = false;
        int y = start + paintSeparator(graphics, start);
        for (int i = 0; i < Board.bestScores.length; ++i) {
            if (b3 && Board.bestScores[i] < 1) {
                return;
            }
            // An icon id of 0 means the row has no icon.
            if (Board.scoreIds[i] != 0) {
                Game.drawAsset(graphics, Board.scoreIds[i], b, y, 0);
            }
            final Font font = Font.get(0);
            final String str = "" + Board.bestScores[i];
            final int offset = Board.getMaxTextWidth() - font.getHeight() >> 1;
            font.drawString(graphics, str, font.centerX(str), y + offset);
            final int sepY = y + Board.getMaxTextWidth();
            y = sepY + paintSeparator(graphics, sepY);
            b3 = true;
        }
    }

    @Override
    public final void onWidgetEvent(final Widget widget, final int n, final int n2, final int n3, final boolean b) {
        if (widget != null && b) {
            switch (BaseCanvas.getScreen()) {
                case 14: {
                    runAction(n3);
                    break;
                }
                case 24: {
                    BaseCanvas.setLanguage(n3);
                    BaseCanvas.applySelection(1);
                    return;
                }
                default: {
                    break;
                }
            }
        }
    }

    public static void paintMenuBox(final Graphics graphics) {
        final Font font = Font.get(0);
        final int b = MathUtil.percentOf(30, Game.getHeight());
        final Vector vector = new Vector();
        MathUtil.wrapText(vector, font, Assets.getString(104), MathUtil.percentOf(80, Game.getWidth()));
        MathUtil.drawLines(graphics, vector, font, b);
        final int b2 = MathUtil.percentOf(50, Game.getHeight());
        final int height = b2 + paintSeparator(graphics, b2) + Assets.getHeight(82);
        final ItemGroup itemGroup = new ItemGroup();
        final Drawable[] array = new Drawable[4];
        // The cost line shows the missing lives times 5. For example, 1 life left gives x3 = 15.
        final int missing = 4 - Music.getStat(3);
        final String s = "x" + missing + " = ";
        array[0] = new IconItem(88);
        array[1] = new TextLabel(s, 1);
        array[2] = new IconItem(89);
        array[3] = new TextLabel("" + 5 * missing, 1);
        for (int n6 = 0; n6 < array.length; ++n6) {
            itemGroup.add(array[n6]);
        }
        itemGroup.paint(graphics, itemGroup.getCenteredX(), height);
        final int n7 = height + itemGroup.height;
        ItemGroup.releaseAll(array);
        paintSeparator(graphics, n7 + Assets.getHeight(82));
    }
}
