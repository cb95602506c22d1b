/*
 * Builds, paints and drives the menu screens from static state; one lazily created GameMenu object
 * serves only as the listener for the level-grid and language buttons. Widgets live in Vectors
 * chosen by small integer codes, two of them held on Music. resetList creates or drops these
 * lists, addToList fills them, and buildScreen fills them for BaseCanvas.getScreen() after
 * recreating the screen and header lists itself. handlePointer, flushEvents and handleAction turn
 * input and button ids into screen changes. Help panels are measured once by openPanel with a null
 * Graphics, then drawn each frame by paintPanel and scrolled by updatePanelScroll through the
 * shared scrollOffset, panelTop, panelWidth and panelHeight fields.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameMenu extends BaseCanvas implements Listener
{
    /**
     * Code 1 list, the main navigable list. Codes 0, 4 and 5 of addToList also append here, so its
     * indexes count the header widgets too; MenuNavigator selects, links and paints from it.
     */
    private static Vector screenWidgets;
    /**
     * Code 2 list: the shop (id 2) and toggle (id 33) from buildMainMenu, which findById looks up.
     * Screens 9 and 13 replace its contents with the three bottom buttons.
     */
    private static Vector headerWidgets;
    /**
     * Code 3 list. handlePointer and flushEvents pass it input only while SceneController is
     * running and waiting.
     */
    private static Vector dialogWidgets;
    private static Vector extraWidgets;
    /**
     * Code 8 list. resetList(7) drops it, and resetList(-1), unlike for the other lists, leaves it
     * alone.
     */
    private static Vector overlayWidgets;
    /**
     * Horizontal gap between bottom-row buttons, set to 2 percent of the screen width at the start
     * of every buildScreen and read by computeCenterX.
     */
    private static int buttonGap;
    /**
     * Created on first need as the Listener for level cells and language buttons; clearInstance
     * drops it.
     */
    private static GameMenu instance;
    /**
     * One-shot id passed from handleAction or other callers to the next buildScreen case that
     * reads it; -1 means none.
     */
    private static int pendingAction = -1;
    private static String locale;
    /**
     * Vertical position of the bottom button row in percent of screen height. openPanel,
     * paintPanel and updatePanelScroll derive the panel's lower limit from it as well, so changing
     * it moves both.
     */
    public static int buttonRowPercent = 85;
    /**
     * Cache for paintCategoryBar: the wrapped lines of titleText, rebuilt only when a different
     * String object is passed.
     */
    private static Vector titleLines;
    private static String titleText;
    /**
     * Value the progress gauge is drawn with; advanceLevel moves it toward targetProgress one step
     * at a time.
     */
    private static int shownProgress;
    private static int targetProgress;
    /**
     * Counts frames between steps of shownProgress, 0 to 2.
     */
    private static int progressTicks;
    private static boolean progressAnimating;
    /**
     * Only cleared here, in resetState; it is dropped along with the panel assets.
     */
    private static Image[] panelImages;
    /**
     * Panel scroll in pixels: 0 at the top, negative once scrolled down. Content is drawn at
     * panelTop + scrollOffset, and updatePanelScroll keeps it at or below 0.
     */
    private static int scrollOffset;
    /**
     * Top Y of the visible panel area, written by paintPanel on every paint and read by
     * updatePanelScroll for its limits.
     */
    private static int panelTop;
    /**
     * Y of the last pointer event during a drag; updatePanelScroll measures movement from it.
     */
    private static int lastPointerY;
    /**
     * Drives the bounce of the scroll arrows; created by openPanel and dropped by resetState.
     */
    private static Motion arrowAnimator;
    /**
     * True while both arrows are shown and held still; paintPanel then forces their offset to 0.
     */
    private static boolean arrowsStill;
    private static boolean bottomArrowBouncing;
    private static boolean topArrowBouncing;
    /**
     * Which help panel is open, or -1 for none; paintPanel and updatePanelScroll do nothing
     * panel-related at -1.
     */
    private static int panelIndex = -1;
    /**
     * Content size measured by openPanel; panelHeight may be padded up to fill the visible area.
     */
    private static int panelWidth;
    private static int panelHeight;

    /**
     * Drops the widget lists and then the listener object; overlayWidgets survives because code -1
     * does not touch it.
     */
    public static final void clearAll()
    {
        // Code -1 empties and nulls the screen, header, extra, dialog and both Music lists, then
        // collects garbage.
        resetList(-1);
        resetList(-2);
        clearInstance();
    }

    /**
     * Drops the shared listener; widgets created afterwards get a new one.
     */
    public static void clearInstance()
    {
        GameMenu.instance = null;
        Game.collectGarbage();
    }

    /**
     * Maps a list code to its Vector, with 4 and 5 going to Music's lists. Codes 0, 7 and any
     * unlisted code return null, and a listed code can also give null if that list was never
     * created or was dropped by resetList.
     */
    public static final Vector getList(final int code)
    {
        switch (code) {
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
     * Appends a widget to the list for the code. Codes 0, 4 and 5 also append it to screenWidgets
     * first, so it takes part in screen navigation as well as its own list. The target list must
     * already exist, or addElement throws NullPointerException. Unknown codes are ignored.
     */
    public static final void addToList(final Widget widget, final int code) {
        Vector target;
        switch (code) {
            case 0: {
                // Code 0 puts the widget into screenWidgets first, so header widgets also take
                // screen-list indexes 0, 1 and so on.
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
     * Positive codes install a fresh empty Vector (code 0 does both screen and header), replacing
     * the old one without clearing it. Code -1 empties and drops every list but overlayWidgets; -2
     * drops dialogWidgets and 7 drops overlayWidgets, both then collecting garbage. Unlisted codes
     * do nothing.
     */
    public static void resetList(final int code) {
        switch (code) {
            case -2: {
                GameMenu.dialogWidgets = null;
                break;
            }
            case -1: {
                if (GameMenu.screenWidgets != null) {
                    // removeAllElements empties the Vector object itself, so any other holder of
                    // that same Vector also sees it empty, not just this field.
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
        // Reached only from codes -2 and 7; every code that creates a list returns before this.
        Game.collectGarbage();
    }

    /**
     * Maps an action or button id to its effect. Most ids switch screens; 4 also stores 14 as the
     * pending action; 5, 25 and 26 open links; 14 frees panel state first; 32 opens a scene. Ids
     * 34 to 36 and unlisted ids do nothing.
     */
    public static void handleAction(final int action) {
        switch (action) {
            case 2: {
                BaseCanvas.showScreen(26);
                return;
            }
            case 4: {
                // The 14 is held for whichever later buildScreen case calls takePendingAction;
                // screen 17's own build does not read it.
                setPendingAction(14);
                BaseCanvas.showScreen(17);
                return;
            }
            case 5: {
                // Any exception from opening the link is swallowed, so the menu stays on the
                // current screen.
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
                // Frees help-panel assets and scroll state before returning to screen 9.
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
                SceneController.openScene(0, -1, Assets.getString(103), Assets.getString(35));
                break;
            }
            // These are the ids of the three price widgets that buildScreen adds on screen 26;
            // here they have no effect.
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
     * Routes a pointer event. While a scene waits for input, the scene and then the dialog list
     * get it. When no scene runs and touch is on, the screen list gets it. The second check reads
     * isRunning again after the scene has handled the event.
     */
    public static void handlePointer(final int type, final int x, final int y) {
        if (!BaseCanvas.isInputEnabled()) {
            return;
        }
        if (SceneController.isRunning() && SceneController.isWaiting()) {
            SceneController.onPointer(type, x, y);
            MenuNavigator.dispatchPress(getList(3), type, x, y);
        }
        if (!SceneController.isRunning() && BaseCanvas.isTouchEnabled() && BaseCanvas.isInputEnabled()) {
            MenuNavigator.dispatchPress(getList(1), type, x, y);
        }
    }

    /**
     * Activates the selected widget of the dialog list while a scene waits, or of the screen list
     * when no scene runs; unlike handlePointer it does not check touch.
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

    /**
     * Height of asset 77, the panel drawn at the bottom by paintMenu.
     */
    public static int getPanelInset() {
        return Assets.getHeight(77);
    }

    /**
     * Y where the bottom panel starts: screen height minus the panel height, cut to a quarter in
     * compact mode. Example: height 320 and inset 80 give 240, or 60 when compact.
     */
    public static final int getAvailableHeight() {
        int height = Game.getHeight() - getPanelInset();
        if (BaseCanvas.isCompact()) {
            height >>= 2;
        }
        return height;
    }

    /**
     * Paints the background and, except on screens 7, 8, 10 and 14, the bottom panel at
     * getAvailableHeight. Returns the panel Y, or 0 when no panel is drawn or painting throws
     * first.
     */
    public static int paintMenu(final Graphics graphics) {
        int panelY = 0;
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
                    panelY = getAvailableHeight();
                    Game.drawAsset(graphics, 77, Assets.getCenterX(77), panelY, 0);
                    break;
                }
            }
        }
        catch (Exception ex) {}
        return panelY;
    }

    /**
     * Rebuilds the header list with the shop (id 2) and toggle (id 33). Code 0 also puts them at
     * indexes 0 and 1 of screenWidgets, so the select calls in buildScreen start counting screen
     * widgets at 2.
     */
    private static void buildMainMenu() {
        resetList(2);
        // Centers asset 76 vertically in asset 69. The minus binds before >>, so this is (h69 -
        // h76) / 2; for example 40 and 24 give 8.
        final int shopY = Assets.getHeight(69) - Assets.getHeight(76) >> 1;
        final Widget shop = new Widget(MathUtil.percentOf(35, Game.getWidth()), shopY, 76, -1, -1, 2);
        addToList(shop, 0);
        // The shop starts inactive; setMenuVisible(false) makes it active.
        shop.active = false;
        shop.padding = Assets.getWidth(76);
        final int toggleY = MathUtil.percentOf(15, Assets.getHeight(69));
        final Widget toggle = new Widget(MathUtil.percentOf(90, Game.getWidth()), toggleY, 76, -1, -1, 33);
        addToList(toggle, 0);
        toggle.padding = Assets.getWidth(76);
        MenuNavigator.linkNeighbors(getList(2));
        // Calls after this can disable the toggle again; several buildScreen cases do.
        setToggleEnabled(true);
    }

    /**
     * Enables or disables the id 33 header widget, doing nothing when it is not in the header
     * list, as on screens 9 and 13 after their header list is rebuilt.
     */
    private static void setToggleEnabled(final boolean enabled) {
        final Widget toggle = MenuNavigator.findById(getList(2), 33);
        if (toggle != null) {
            toggle.setEnabled(enabled);
        }
    }

    /**
     * Whatever the parameter's name, true clears active on the id 33 and id 2 header widgets and
     * false sets it; missing widgets are skipped.
     */
    public static void setMenuVisible(final boolean hidden) {
        final Widget toggle = MenuNavigator.findById(getList(2), 33);
        if (toggle != null) {
            toggle.active = !hidden;
        }
        final Widget shop = MenuNavigator.findById(getList(2), 2);
        if (shop != null) {
            shop.active = !hidden;
        }
    }

    /**
     * Left X that centers a row of count items, each itemWidth wide, with buttonGap after each.
     * Example: width 240, gap 4, itemWidth 60, three items: (240 - 64 * 3) >> 1 = 24.
     */
    public static int computeCenterX(final int itemWidth, final int count) {
        return Game.getWidth() - (GameMenu.buttonGap + itemWidth) * count >> 1;
    }

    public static void setPendingAction(final int action) {
        GameMenu.pendingAction = action;
    }

    /**
     * Read-and-clear: a second call with no new setPendingAction returns -1.
     */
    public static int takePendingAction() {
        final int action = GameMenu.pendingAction;
        GameMenu.pendingAction = -1;
        return action;
    }

    /**
     * Adds a centered button (asset 70) to the screen list, buttonRowPercent percent of the screen
     * height down. textId is the text of its label.
     */
    public static Widget createButton(final int id, final int textId) {
        final int y = MathUtil.percentOf(buttonRowPercent, Game.getHeight());
        final int x = Assets.getCenterX(70);
        final Font font = Font.get(0);
        final Widget widget = new Widget(x, y, 70, -1, -1, id, font, textId);
        // Code 1 adds to screenWidgets only, after the two header widgets, so on a screen with no
        // other widgets it takes index 2, the index the button screens select.
        addToList(widget, 1);
        return widget;
    }

    /**
     * Adds the id widget using asset 75 at 11 percent of the height and returns it. X centers the
     * asset within the left quarter of the screen, ((w >> 2) - barWidth) >> 1; width 240 and bar
     * 40 give (60 - 40) / 2 = 10. Padding is an eighth of its width.
     */
    public static Widget createBar(final int id) {
        final int y = MathUtil.percentOf(11, Game.getHeight());
        final int barWidth = Assets.getWidth(75);
        final int x = (Game.getWidth() >> 2) - barWidth >> 1;
        final Widget widget = new Widget(x, y, 75, -1, -1, id);
        addToList(widget, 1);
        widget.padding = Assets.getWidth(75) >> 3;
        return widget;
    }

    /**
     * Stores the locale code that buildScreen compares with "fr".
     */
    public static void setLocale(final String s) {
        GameMenu.locale = s;
    }

    public static String getLocale() {
        return GameMenu.locale;
    }

    /**
     * Rebuilds the widgets for BaseCanvas.getScreen(): gap, fresh screen list, the header pair
     * from buildMainMenu, then each screen's widgets and its first selection. Select indexes count
     * the shop and toggle at 0 and 1 in screenWidgets. Any exception silently ends the build with
     * whatever was added so far.
     */
    public static void buildScreen() {
        try {
            // Becomes 1 when the completion widget (id 32) is added; on screen 13 it pushes the
            // widget to select one index further.
            int extraRows = 0;
            GameMenu.buttonGap = MathUtil.percentOf(2, Game.getWidth());
            resetList(1);
            buildMainMenu();
            switch (BaseCanvas.getScreen()) {
                case 9:
                case 13: {
                    final Font font = Font.get(2);
                    // Screen 13 puts a bar at index 2, with the pending action as its id.
                    if (BaseCanvas.getScreen() == 13) {
                        createBar(takePendingAction());
                    }
                    // The completion row always shows on screen 9, and on screen 13 only at
                    // difficulty 1.
                    if (BaseCanvas.getScreen() == 9 || Board.getDifficulty() == 1) {
                        final int top = MathUtil.percentOf(24, Game.getHeight());
                        Assets.getHeight(85);
                        final String text = Assets.getString(35) + " " + Music.getStat(4) + "%";
                        final int rowHeight = Assets.getHeight(90) << 1;
                        final int iconWidth = Assets.getWidth(90);
                        // Total width of icon, text and half an icon of space, used to center the
                        // block. Example: icon 20, text 100 give 130; with width 240, x = 55.
                        final int total = iconWidth + font.stringWidth(text) + (iconWidth >> 1);
                        final int x = Game.getWidth() - total >> 1;
                        // Centers the icon in a row twice its height, so it sits half an icon
                        // height below top.
                        final int y = top + (rowHeight - Assets.getHeight(90) >> 1);
                        final Widget widget = new Widget(x, y, 90, -1, -1, 32);
                        addToList(widget, 1);
                        widget.padding = Assets.getWidth(90) >> 1;
                        extraRows = 1;
                    }
                    final boolean smallScreen = Game.isSmallScreen();
                    Game.getHeight();
                    if (Game.isWideScreen() && Game.getWidth() == Game.getHeight()) {
                        Game.getHeight();
                    }
                    Assets.getHeight(71);
                    Assets.getWidth(71);
                    final int rowY = MathUtil.percentOf(67, Game.getHeight());
                    // One widget carries two rows: text id 11, then text id 12 with icon 68 and
                    // the bonus count.
                    final ItemGroup[] rows = new ItemGroup[2];
                    rows[0] = new ItemGroup();
                    rows[1] = new ItemGroup();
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
                    // The bottom bar goes at 86 percent of the height, pulled up if it would run
                    // off screen. Example: height 320 and bar 50: if 86 percent is 275, that is
                    // over 270, so barY becomes 270.
                    int barY = MathUtil.percentOf(86, Game.getHeight());
                    if (Game.getHeight() - barHeight < barY) {
                        barY = Game.getHeight() - barHeight;
                    }
                    // Centers asset 73 vertically inside the bar.
                    final int buttonY = barY + (barHeight - Assets.getHeight(73) >> 1);
                    // Discards the header list built by buildMainMenu: shop and toggle remain only
                    // in screenWidgets, and the header list now holds just the three bottom
                    // buttons added with code 0.
                    resetList(2);
                    final int buttonWidth = Assets.getWidth(73);
                    // Three button slots plus gaps, centered. The buttons sit at buttonX, buttonX
                    // + w + gap and buttonX + 2(w + gap); width 240, gap 4 and button 60 give 24,
                    // 88 and 152.
                    final int buttonX = computeCenterX(buttonWidth, 3);
                    addToList(new Widget(buttonX, buttonY, 73, -1, -1, 4), 0);
                    String moreLabel = Assets.getString(106);
                    // Falls back to the fixed English label when string 106 is missing.
                    if (moreLabel == null) {
                        moreLabel = "More Games";
                    }
                    // On 240-wide screens with locale "fr" the fixed label replaces the localized
                    // one. getLocale must be non-null by then, or equals throws and the outer
                    // catch ends the build here.
                    if (Game.getWidth() == 240 && getLocale().equals("fr")) {
                        moreLabel = "More Games";
                    }
                    final Widget more = new Widget(buttonX + buttonWidth + GameMenu.buttonGap, buttonY, -1, -1, -1, 5, font, moreLabel);
                    addToList(more, 0);
                    // The middle slot is a text-only widget (asset -1) with its own alignment and
                    // font 3, and it starts inactive.
                    more.active = false;
                    more.setAlignment(4, -1);
                    more.font = Font.get(3);
                    addToList(new Widget(buttonX + (buttonWidth << 1) + (GameMenu.buttonGap << 1), buttonY, 74, -1, -1, 6), 0);
                    // Screen list here: shop 0, toggle 1, then on screen 13 the bar at 2. The
                    // completion widget comes next if added, then the rows widget and the three
                    // buttons. On screen 9 the rows widget is index 3; on 13 it is 3 + extraRows.
                    // Both select it.
                    final int selected = BaseCanvas.getScreen() == 13 ? 3 + extraRows : 3;
                    MenuNavigator.select(getList(1), selected);
                    MenuNavigator.linkNeighbors(getList(2));
                    // Small screens also link the whole screen list for navigation; either way the
                    // method ends here.
                    if (smallScreen) {
                        MenuNavigator.linkNeighbors(getList(1));
                        break;
                    }
                    return;
                }
                case 10: {
                    // One centered button (id 12, text 20) set one and a half button heights above
                    // the screen bottom; height 320 and button 30 give 275. It is index 2, which
                    // is selected.
                    final Font font = Font.get(0);
                    Assets.getWidth(71);
                    final int h = Assets.getHeight(71);
                    final int y = Game.getHeight() - h - (h >> 1);
                    addToList(new Widget(-2, y, 71, -1, -1, 12, font, 20), 1);
                    setToggleEnabled(false);
                    MenuNavigator.select(getList(1), 2);
                    break;
                }
                case 11: {
                    // Bar at index 2, then a button with id 16 at index 3, added with code 0 so it
                    // also joins the header list; index 3 is selected.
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
                    // Grid width for centering: four cells of asset 109 width plus 7 percent each.
                    // Example: cell 100 gives 428, so on a 480 screen left is 26.
                    final int gridWidth = 4 * (Assets.getWidth(109) + MathUtil.percentOf(7, Assets.getWidth(109)));
                    // 5 rows by 4 columns give levels 1 to 20. Music.scores and Music.unlockedLevels
                    // need at least 20 entries.
                    for (int row = 0; row < 5; row++) {
                        for (int col = 0; col < 4; col++) {
                            final int left = Game.getWidth() - gridWidth >> 1;
                            final int top = MathUtil.percentOf(17, Game.getHeight());
                            final int x = left + col * (Assets.getWidth(109) + MathUtil.percentOf(9, Assets.getWidth(109)));
                            final int y = top + row * (Assets.getHeight(109) + MathUtil.percentOf(9, Assets.getHeight(109)));
                            int asset = -1;
                            // The star count for the level's best score picks cell image 109 to
                            // 112. Any other count leaves asset -1 and skips the cell, but
                            // levelNumber still advances, so each number stays tied to its grid
                            // position.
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
                                widget.listener = GameMenu.instance;
                                // The level number is the value onWidgetEvent receives; on screen
                                // 14 it goes to playLevel.
                                widget.setGridPosition(col, row, levelNumber);
                                // Lifts the number label by 7 percent of the cell height.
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
                    // Index 3 is the first level cell, after shop, toggle and bar, when level 1's
                    // cell is present.
                    MenuNavigator.select(getList(1), 3);
                    return;
                }
                case 15: {
                    // No widgets beyond the header pair; the toggle is disabled and the level
                    // starts.
                    setToggleEnabled(false);
                    Music.startLevel();
                    break;
                }
                case 16:
                case 23: {
                    // Button at index 2 with the pending action as its id and text id 16.
                    createButton(takePendingAction(), 16);
                    setToggleEnabled(false);
                    MenuNavigator.select(getList(1), 2);
                    break;
                }
                case 17: {
                    // Ids 27 to 30 on screens 17 to 20 are mapped by handleAction to screens 18 to
                    // 21, so each help page's button opens the next one.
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
                    // The last help page's button takes the pending action as its id, with text id
                    // 99.
                    createButton(takePendingAction(), 99);
                    MenuNavigator.linkNeighbors(getList(1));
                    MenuNavigator.select(getList(1), 2);
                    setToggleEnabled(false);
                    break;
                }
                case 6:
                case 22: {
                    // Bar with id 14, which handleAction maps to resetState and a return to screen
                    // 9.
                    createBar(14);
                    MenuNavigator.select(getList(1), 2);
                    break;
                }
                case 24: {
                    // Hides the header pair so only the language buttons are active.
                    setMenuVisible(true);
                    final int x = Assets.getCenterX(71);
                    // Centers the stacked language buttons within the bottom panel area. Language
                    // i is reported to onWidgetEvent as value i.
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
                        // Stacks buttons one asset 71 height apart, starting from the Y computed
                        // above.
                        y += Assets.getHeight(71);
                    }
                    MenuNavigator.select(getList(1), 2);
                    break;
                }
                case 25: {
                    createBar(14);
                    setToggleEnabled(false);
                    final Font font = Font.get(2);
                    // Button id 3, text 30, at 80 percent of the height, added with code 0; index
                    // 3 after shop, toggle and bar is selected.
                    addToList(new Widget(-2, MathUtil.percentOf(80, Game.getHeight()), 70, -1, -1, 3, font, 30), 0);
                    MenuNavigator.select(getList(1), 3);
                    break;
                }
                case 26: {
                    createBar(14);
                    final Font font = Font.get(0);
                    final int top = MathUtil.percentOf(40, Game.getHeight());
                    final int x = MathUtil.percentOf(40, Game.getWidth());
                    addToList(new Widget(buildPriceRow("500"), x, top, 70, -1, -1, 34), 1);
                    // Each price row sits one cell height, two row gaps and a font line plus one
                    // gap below the previous row, the same step paintShop uses between cells when
                    // paintSeparator draws a line.
                    final int second = top + Assets.getHeight(103) + (getRowSpacing() << 1) + (font.getHeight() + getRowSpacing());
                    addToList(new Widget(buildPriceRow("1000"), x, second, 70, -1, -1, 35), 1);
                    final int third = second + Assets.getHeight(103) + (getRowSpacing() << 1) + (font.getHeight() + getRowSpacing());
                    addToList(new Widget(buildPriceRow("2750"), x, third, 70, -1, -1, 36), 1);
                    MenuNavigator.select(getList(1), 3);
                    break;
                }
                default: {
                    // Unlisted screens keep only the header pair and make no selection.
                    return;
                }
            }
        }
        catch (Exception ex) {}
    }

    /**
     * level is 1-based as shown on the grid. Board takes a 0-based level index.
     */
    public static void playLevel(final int level) {
        // Screen 15's build then calls Music.startLevel.
        Board.setDifficultyIndex(level - 1);
        BaseCanvas.showScreen(15);
    }

    /**
     * Builds a one-group row, icon 68 then the price in font 2, used as the face of a shop widget.
     */
    private static ItemGroup[] buildPriceRow(final String price) {
        final Font font = Font.get(2);
        final ItemGroup[] groups = new ItemGroup[1];
        groups[0] = new ItemGroup();
        final Drawable[] items = new Drawable[2];
        items[0] = new IconItem(68);
        items[1] = new TextLabel(price, font);
        ItemGroup.addAll(groups[0], items);
        return groups;
    }

    /**
     * Draws the completion text at y and moves the id 32 widget to the same y, keeping its x. The
     * text starts one icon width right of where icon plus text would be centered; width 240, icon
     * 20 and text 100 give the text at 80.
     */
    private static void paintCompletion(final Graphics graphics, final int y) {
        final Widget widget = MenuNavigator.findById(getList(1), 32);
        if (widget != null) {
            widget.setPosition(widget.getX(), y);
        }
        final Font font = Font.get(2);
        final String text = Assets.getString(35) + " " + Music.getStat(4) + "%";
        Assets.getHeight(90);
        final int width = Assets.getWidth(90) + font.stringWidth(text);
        font.drawString(graphics, text, (Game.getWidth() - width >> 1) + Assets.getWidth(90), y);
    }

    /**
     * Draws the info box (asset 78) at 47 percent of the height on small screens and 43 percent
     * otherwise, then two centered lines: string 36 with stat 5, and string 37 with the rank.
     */
    private static void paintInfo(final Graphics graphics) {
        final Font font = Font.get(2);
        final int boxY = MathUtil.percentOf(Game.isSmallScreen() ? 47 : 43, Game.getHeight());
        Game.drawAsset(graphics, 78, Assets.getCenterX(78), boxY, 0);
        final int offset;
        // Text starts 19 percent into the box on screens that are neither small, medium nor wide,
        // and 2 percent into it otherwise.
        if (!Game.isSmallScreen() && !Game.isMediumScreen() && !Game.isWideScreen()) {
            offset = 19;
        }
        else {
            offset = 2;
        }
        final int y = boxY + MathUtil.percentOf(offset, Assets.getHeight(78));
        final String stars = Assets.getString(36) + ": " + Music.getStat(5);
        font.drawString(graphics, stars, font.centerX(stars), y);
        // The second line is one font height minus a pixel lower, so the lines sit slightly
        // tighter.
        final int y2 = y + (font.getHeight() - 1);
        final String rank = Assets.getString(37) + Music.getRank();
        font.drawString(graphics, rank, font.centerX(rank), y2);
        if (BaseCanvas.isSeparatorHidden()) {
            return;
        }
        // The separator at 57 percent is drawn only in portrait and when BaseCanvas does not hide
        // it.
        if (Game.getWidth() < Game.getHeight()) {
            paintSeparator(graphics, MathUtil.percentOf(57, Game.getHeight()));
        }
    }

    /**
     * Paints the shop page: title box, then three pack headings, each followed by a cell, stacked
     * with row gaps and separators. Cell positions match the price widgets buildScreen places on
     * screen 26 when separators are drawn.
     */
    public static void paintShop(final Graphics graphics) {
        final int titleY = MathUtil.percentOf(19, Game.getHeight());
        Game.drawAsset(graphics, 78, Assets.getCenterX(78), titleY, 0);
        final Font font = Font.get(0);
        final String title = Assets.getString(109);
        font.drawString(graphics, title, font.centerX(title), titleY + (Assets.getHeight(78) - font.getHeight() >> 1));
        final int sepY = titleY + Assets.getHeight(78) + (getRowSpacing() << 1);
        // paintSeparator returns the gap it used, or 0 on small and wide screens, so y only moves
        // down by a separator that was actually drawn.
        int y = sepY + paintSeparator(graphics, sepY);
        final String firstPack = Assets.getString(110);
        font.drawString(graphics, firstPack, font.centerX(firstPack), y);
        final int cellTop = MathUtil.percentOf(40, Game.getHeight());
        final int cellX = MathUtil.percentOf(20, Game.getWidth());
        int rowY = cellTop + paintCell(graphics, cellX, cellTop) + getRowSpacing();
        y = rowY + paintSeparator(graphics, rowY);
        final String secondPack = Assets.getString(111);
        font.drawString(graphics, secondPack, font.centerX(secondPack), y);
        final int cellY = y + (font.getHeight() + getRowSpacing());
        rowY = cellY + paintCell(graphics, cellX, cellY) + getRowSpacing();
        y = rowY + paintSeparator(graphics, rowY);
        final String thirdPack = Assets.getString(112);
        font.drawString(graphics, thirdPack, font.centerX(thirdPack), y);
        paintCell(graphics, cellX, y + (font.getHeight() + getRowSpacing()));
    }

    /**
     * Draws cell 103 with asset 89 centered in it and returns the cell height, so callers can
     * stack the next row below.
     */
    private static int paintCell(final Graphics graphics, final int x, final int y) {
        Game.drawAsset(graphics, 103, x, y, 0);
        Game.drawAsset(graphics, 89, x + (Assets.getWidth(103) - Assets.getWidth(89) >> 1), y + (Assets.getHeight(103) - Assets.getHeight(89) >> 1), 0);
        return Assets.getHeight(103);
    }

    /**
     * Draws asset 85 with three lines centered in it (label 34, score, completion), then the info
     * box.
     */
    public static void paintPlayScreen(final Graphics graphics) {
        final int boxY = MathUtil.percentOf(24, Game.getHeight());
        Game.drawAsset(graphics, 85, Assets.getCenterX(85), boxY, 0);
        final Font font = Font.get(0);
        final String label = Assets.getString(34);
        final int x = font.centerX(label);
        // Centers three font lines in the box: with box 90 and font 20 the first line starts 15
        // below boxY.
        int y = boxY + (Assets.getHeight(85) - 3 * font.getHeight() >> 1);
        font.drawString(graphics, label, x, y);
        y += font.getHeight();
        final String score = "" + Board.getScore();
        font.drawString(graphics, score, font.centerX(score), y);
        paintCompletion(graphics, y + font.getHeight());
        paintInfo(graphics);
    }

    /**
     * Draws the results box with string 41 and the score. Difficulty 1 adds the completion line,
     * separators and a bonus row; difficulty 2 adds an xp row inside the box plus the info box;
     * other difficulties stop after the score.
     */
    public static void paintLevelResults(final Graphics graphics) {
        final Image image = Assets.getImage(85);
        final int boxY = MathUtil.percentOf(24, Game.getHeight());
        Game.drawImage(graphics, image, Game.getWidth() - Assets.getWidth(85) >> 1, boxY, 0);
        final Font font = Font.get(0);
        int y = boxY + (Assets.getHeight(85) - 3 * font.getHeight() >> 1);
        final String label = Assets.getString(41);
        font.drawString(graphics, label, font.centerX(label), y);
        y += font.getHeight();
        final String score = "" + Board.getScore();
        font.drawString(graphics, score, font.centerX(score), y);
        y += font.getHeight();
        switch (Board.getDifficulty()) {
            case 1: {
                paintCompletion(graphics, y);
                paintSeparator(graphics, MathUtil.percentOf(44, Game.getHeight()));
                final ItemGroup group = new ItemGroup();
                final Drawable[] items = new Drawable[3];
                items[0] = new TextLabel(40, 0);
                items[1] = new IconItem(68);
                items[2] = new TextLabel("x" + Board.getBonusPoints(), 0);
                ItemGroup.addAll(group, items);
                final int rowY = MathUtil.percentOf(47, Game.getHeight());
                group.paint(graphics, group.getCenteredX(), rowY);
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
                // Row at 64 percent down the box, which starts at 24 percent of the height.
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

    /**
     * On screens 9 and 13 draws asset 78 behind the bottom row at 86 percent, except on small or
     * wide screens.
     */
    public static void paintHint(final Graphics graphics) {
        switch (BaseCanvas.getScreen()) {
            case 9:
            case 13: {
                if (!Game.isSmallScreen() && !Game.isWideScreen()) {
                    final int y = MathUtil.percentOf(86, Game.getHeight());
                    Game.drawAsset(graphics, 78, Assets.getCenterX(78), y, 0);
                }
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * Runs paintLifeIcons without drawing to get the X after the filled icons, plus the row Y.
     * Graphics may be null because nothing is drawn.
     */
    public static int[] computeLayout(final int filled) {
        // 4 - filled is passed as empty but ignored, because count uses only filled when draw is
        // false.
        return paintLifeIcons((Graphics) null, MathUtil.percentOf(2, Game.getHeight()), filled, 4 - filled, false);
    }

    /**
     * Walks a row of life icons from 59 percent of the width, or 77 percent on medium non-wide
     * screens. Drawing: icons before filled are full, the one at filled is partial, the rest
     * empty; returns null. Not drawing: steps over filled icons only and returns {x after them, y,
     * 0, 0}.
     */
    public static int[] paintLifeIcons(final Graphics graphics, final int y, final int filled, final int empty, final boolean draw) {
        int x = MathUtil.percentOf(59, Game.getWidth());
        if (Game.isMediumScreen() && !Game.isWideScreen()) {
            x += MathUtil.percentOf(18, Game.getWidth());
        }
        int[] retVal = null;
        final int count = draw ? filled + empty : filled;
        for (int i = 0; i < count; ++i) {
            if (draw) {
                // Only reached when filled < filled + empty; with 4 full lives and 0 empty there
                // is no partial icon.
                if (i == filled) {
                    // the partly used life is drawn empty, then clipped to its remaining energy
                    Game.drawAsset(graphics, 102, x, y, 0);
                    final int h = Assets.getHeight(101);
                    // The clip keeps the top h - cut pixels, with cut = (9 - energy) * 9 percent
                    // of h. Energy 9 shows the whole icon; energy 5 hides the bottom 36 percent.
                    final int cut = MathUtil.percentOf((9 - Music.getEnergy()) * 9, h);
                    // saveClip and restoreClip bracket the clip change so later drawing is not cut
                    // off.
                    Game.saveClip(graphics);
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
     * top == -1 puts the bar at 11 percent of the height. A null value uses the screen's title
     * string in upper case.
     */
    public static void paintCategoryBar(final Graphics graphics, final int top, String value) {
        final int textId;
        switch (BaseCanvas.getScreen()) {
            case 6: {
                textId = 15;
                break;
            }
            case 9: {
                textId = 10;
                break;
            }
            case 11: {
                textId = 27;
                break;
            }
            case 12: {
                textId = 26;
                break;
            }
            case 13: {
                textId = 39;
                break;
            }
            case 15: {
                textId = 38;
                break;
            }
            case 16: {
                textId = 45;
                break;
            }
            case 22: {
                textId = 95;
                break;
            }
            case 23: {
                textId = 96;
                break;
            }
            case 25: {
                textId = 105;
                break;
            }
            default: {
                return;
            }
        }
        int y = top;
        if (top == -1) {
            y = MathUtil.percentOf(11, Game.getHeight());
        }
        final Font font = Font.get(2);
        final int barWidth = Assets.getWidth(67);
        final int barHeight = Assets.getHeight(67);
        final int barX = Assets.getCenterX(67);
        Game.drawAsset(graphics, 67, barX, y, 0);
        if (value == null) {
            value = Assets.getString(textId).toUpperCase();
        }
        // Compared with !=, so only a different String object triggers rewrapping; an equal text
        // in a new object, such as a fresh toUpperCase result, is wrapped again.
        if (GameMenu.titleText != value) {
            GameMenu.titleText = value;
            GameMenu.titleLines = new Vector();
            MathUtil.wrapText(GameMenu.titleLines, font, value, MathUtil.percentOf(80, barWidth));
        }
        if (GameMenu.titleLines != null && GameMenu.titleLines.size() > 0) {
            // Centers lines of height - 1 and lifts the block by 15 percent of the bar. Example:
            // bar 40, two lines of 16 give (40 - 30) / 2 = 5, minus 6 = 1 above y.
            final int lineY = y + (barHeight - (font.getHeight() - 1) * GameMenu.titleLines.size() >> 1) - MathUtil.percentOf(15, barHeight);
            MathUtil.drawLinesIn(graphics, GameMenu.titleLines, font, lineY, barX, barWidth);
            return;
        }
        // Used only when wrapping produced no lines: the value is centered on one line.
        font.drawString(graphics, value, barX + (barWidth - font.stringWidth(value) >> 1), y + (barHeight - font.getHeight() >> 1));
    }

    /**
     * Draws the top strip: background 69, level gauge, title bar, gold count, life icons and,
     * below 4 lives, a countdown. Gold and lives subtract Music's pending amounts while it reports
     * pending changes. Any exception ends the paint silently.
     */
    public static void paintStatusBar(final Graphics graphics) {
        try {
            final Font font = Font.get(2);
            Game.drawAsset(graphics, 69, 0, 0, 0);
            // Gauge x at 45 percent of width on medium non-wide screens, else 43; mode 1 also
            // fills it.
            paintProgress(graphics, MathUtil.percentOf(Game.isMediumScreen() && !Game.isWideScreen() ? 45 : 43, Game.getWidth()), 0, 1);
            paintCategoryBar(graphics, -1, null);
            int score = Music.getStat(2);
            if (Music.hasPendingChanges()) {
                score -= Music.getPendingScore();
            }
            final String goldText = "" + score;
            final int iconY = Assets.getHeight(69) - Assets.getHeight(89) >> 1;
            Game.drawAsset(graphics, 89, 0, iconY, 0);
            final int textX = 0 + Assets.getWidth(89);
            final int iconHeight = Assets.getHeight(89);
            final int digitHeight = Font.getDigitHeight();
            // The digits are offset by half the height difference between icon and digits,
            // whichever is taller. Example: icon 20 and digits 12 give 4 below iconY.
            final int larger;
            final int smaller;
            if (iconHeight > digitHeight) {
                larger = iconHeight;
                smaller = digitHeight;
            }
            else {
                larger = digitHeight;
                smaller = iconHeight;
            }
            Font.drawDigits(graphics, goldText, textX, iconY + (larger - smaller >> 1));
            int lives = Music.getStat(3);
            if (Music.hasPendingChanges()) {
                lives -= Music.getPendingLives();
            }
            final int rowY = MathUtil.percentOf(18, Assets.getHeight(69));
            // Four slots in all: lives full or partial icons and 4 - lives empty ones.
            paintLifeIcons(graphics, rowY, lives, 4 - lives, true);
            final int lifeHeight = Assets.getHeight(101);
            int y = rowY + (lifeHeight + MathUtil.percentOf(5, lifeHeight));
            final int minY = MathUtil.percentOf(18, Assets.getHeight(69)) + Assets.getHeight(76);
            // The countdown sits below the life row, but never higher than the button height below
            // the row.
            if (y < minY) {
                y = minY;
            }
            if (lives < 4) {
                final String countdown = Assets.getString(25) + ":" + Music.getCountdown();
                // Right-aligned, with a quarter character of margin.
                font.drawString(graphics, countdown, Game.getWidth() - font.stringWidth(countdown) - (font.charWidth >> 2), y);
            }
            return;
        }
        catch (Exception ex) {
            return;
        }
    }

    /**
     * Starts a climb toward level only when it is above the value shown. Lower values are ignored.
     */
    public static void animateLevel(final int level) {
        if (level > GameMenu.shownProgress) {
            GameMenu.targetProgress = level;
            GameMenu.progressTicks = 0;
            GameMenu.progressAnimating = true;
        }
    }

    /**
     * Sets the shown value at once, with no animation; animateLevel then only climbs from here.
     */
    public static void setLevel(final int level) {
        GameMenu.shownProgress = level;
    }

    /**
     * Call once per frame. shownProgress rises by 1 every third call until it reaches
     * targetProgress, and the next call clears progressAnimating. Example: from 5 to 7 takes six
     * calls to climb and a seventh to stop.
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
     * Draws the gauge frame at (x, y) and the level number centered on it. Mode 1 also fills the
     * gauge for progress toward Board.nextLevelScore().
     */
    private static void paintProgress(final Graphics graphics, final int x, final int y, final int mode) {
        final int width = Assets.getWidth(100);
        int height = Assets.getHeight(100);
        Game.drawAsset(graphics, 100, x, y, 0);
        switch (mode) {
            case 1: {
                final int target = Board.nextLevelScore();
                // The fill follows shownProgress, so it moves with the animation. cut is the
                // unfilled share measured from the top; target 200 and shown 50 leave 150
                // remaining, 75 percent, so the clip hides the top 75 percent of the fill.
                final int remaining = Board.nextLevelScore() - GameMenu.shownProgress;
                height = Assets.getHeight(99);
                final int cut = MathUtil.percentOf(remaining * 100 / target, height);
                Game.saveClip(graphics);
                graphics.setClip(x, y + cut, width, height - cut);
                Game.drawAsset(graphics, 99, x, y, 0);
                Game.restoreClip(graphics);
                break;
            }
            default: {
                break;
            }
        }
        final String level = "" + Board.getLevelIndex();
        // The level number shifts left by 1/16 of the gauge width unless Game reports centered
        // text.
        int shift = width >> 4;
        if (Game.isCenteredText()) {
            shift = 0;
        }
        Font.drawDigits(graphics, level, x + (width - Font.digitsWidth(level) >> 1) - shift, y + (height - Font.getDigitHeight() >> 1));
    }

    /**
     * Draws the help box (asset 81) at 26 percent, HelpOverlay over it, the title at 19 percent
     * and the score 75 percent down the box.
     */
    public static void paintHelp(final Graphics graphics) {
        final Font font = Font.get(0);
        final int boxY = MathUtil.percentOf(26, Game.getHeight());
        Game.drawAsset(graphics, 81, Assets.getCenterX(81), boxY, 0);
        HelpOverlay.paint(graphics);
        final String title = Assets.getString(19);
        font.drawString(graphics, title, font.centerX(title), MathUtil.percentOf(19, Game.getHeight()));
        final String score = "" + Board.getScore();
        final int y = boxY + MathUtil.percentOf(75, Assets.getHeight(81));
        font.drawString(graphics, score, font.centerX(score), y);
    }

    /**
     * Row gap equals separator asset 82's height, and it is used as spacing whether or not
     * separators are drawn.
     */
    public static final int getRowSpacing() {
        return Assets.getHeight(82);
    }

    /**
     * Draws separator 82 centered at y and returns its height, or draws nothing and returns 0 on
     * small or wide screens; callers add the result to their running y.
     */
    public static final int paintSeparator(final Graphics graphics, final int y) {
        if (Game.isSmallScreen()) {
            return 0;
        }
        if (Game.isWideScreen()) {
            return 0;
        }
        Game.drawAsset(graphics, 82, Assets.getCenterX(82), y, 0);
        return getRowSpacing();
    }

    /**
     * Wraps text to 95 percent of width and draws it 39 percent of asset 85's height below y.
     * Returns the Y that drawLines reports.
     */
    public static int paintWrappedText(final Graphics graphics, final int width, final int y, final String text) {
        final Vector vector = new Vector();
        final Font font = Font.get(2);
        MathUtil.wrapText(vector, font, text, MathUtil.percentOf(95, width));
        return MathUtil.drawLines(graphics, vector, font, y + MathUtil.percentOf(39, Assets.getHeight(85)));
    }

    /**
     * Wraps to exactly width with the caller's font, then draws from y and returns drawLines'
     * result, with no extra offset.
     */
    public static int paintLabeled(final Graphics graphics, final Font font, final int width, final int y, final String text) {
        final Vector vector = new Vector();
        MathUtil.wrapText(vector, font, text, width);
        return MathUtil.drawLines(graphics, vector, font, y);
    }

    /**
     * Draws icon 89 centered at 30 percent with frame 87 around it, then title 31 at 46 percent
     * and body 32 wrapped below.
     */
    public static void paintGoldNeeded(final Graphics graphics) {
        final int frameWidth = Assets.getWidth(87);
        final int frameHeight = Assets.getHeight(87);
        final int iconWidth = Assets.getWidth(89);
        final int iconHeight = Assets.getHeight(89);
        final int iconX = Game.getWidth() - iconWidth >> 1;
        final int iconY = MathUtil.percentOf(30, Game.getHeight());
        Game.drawAsset(graphics, 89, iconX, iconY, 0);
        // Offsets the frame by half the size difference so both share a center; frame 60 and icon
        // 40 give 10 left and 10 up.
        Game.drawAsset(graphics, 87, iconX - (frameWidth - iconWidth >> 1), iconY - (frameHeight - iconHeight >> 1), 0);
        final int textY = MathUtil.percentOf(46, Game.getHeight());
        final int width = Game.getWidth();
        final Font font = Font.get(0);
        final String title = Assets.getString(31);
        font.drawString(graphics, title, font.centerX(title), textY);
        final String body = Assets.getString(32);
        paintWrappedText(graphics, MathUtil.percentOf(90, width), textY, body);
    }

    public static void paintLivesOffer(final Graphics graphics) {
        final int frameWidth = Assets.getWidth(87);
        int frameHeight = Assets.getHeight(87);
        final int iconWidth = Assets.getWidth(86);
        final int iconHeight = Assets.getHeight(86);
        final int iconX = Game.getWidth() - iconWidth >> 1;
        final int iconY = MathUtil.percentOf(26, Game.getHeight());
        Game.drawAsset(graphics, 86, iconX, iconY, 0);
        final int frameX = iconX - (frameWidth - iconWidth >> 1);
        final int frameY = iconY - (frameHeight - iconHeight >> 1);
        Game.drawAsset(graphics, 87, frameX, frameY, 0);
        // Raises frameHeight to the icon's height so the title goes below the taller of the two.
        if (frameHeight < Assets.getHeight(86)) {
            frameHeight = Assets.getHeight(86);
        }
        final int frameBottom = frameY + frameHeight;
        final Font font = Font.get(0);
        final int titleY = frameBottom + Assets.getHeight(82);
        final String title = Assets.getString(28);
        font.drawString(graphics, title, font.centerX(title), titleY);
        final int textEnd = paintWrappedText(graphics, MathUtil.percentOf(90, Game.getWidth()), titleY, Assets.getString(29));
        final int sepY = textEnd + Assets.getHeight(82);
        final int rowY = sepY + paintSeparator(graphics, sepY);
        final ItemGroup itemGroup = new ItemGroup();
        final Drawable[] array = new Drawable[4];
        // Fixed offer of 4 of icon 88 for 20 of icon 89, the same 5-per-life rate paintNoLives
        // uses.
        final String s = "x4 = ";
        array[0] = new IconItem(88);
        array[1] = new TextLabel(s, 1);
        array[2] = new IconItem(89);
        array[3] = new TextLabel("20", 1);
        for (int i = 0; i < array.length; ++i) {
            itemGroup.add(array[i]);
        }
        itemGroup.paint(graphics, itemGroup.getCenteredX(), rowY);
        final int rowBottom = rowY + itemGroup.height;
        ItemGroup.releaseAll(array);
        paintSeparator(graphics, rowBottom);
    }

    public static void paintNewTier(final Graphics graphics) {
        // Mode 2 draws only the gauge frame and level number, with no fill.
        paintProgress(graphics, Game.getWidth() - Assets.getWidth(99) >> 1, MathUtil.percentOf(25, Game.getHeight()), 2);
        Game.drawAsset(graphics, 85, Game.getWidth() - Assets.getWidth(85) >> 1, MathUtil.percentOf(36, Game.getHeight()), 0);
        final String title = Assets.getString(46);
        final Font font = Font.get(0);
        final int titleY = MathUtil.percentOf(40, Game.getHeight());
        font.drawString(graphics, title, font.centerX(title), titleY);
        final int y = titleY + font.getHeight();
        final Font bigFont = Font.get(1);
        // Shows Board's bonus percent for the current level index in the larger font 1.
        final String percent = "" + Board.bonusPercent(Board.getLevelIndex()) + "%";
        bigFont.drawString(graphics, percent, bigFont.centerX(percent), y);
        final int sepY = MathUtil.percentOf(58, Game.getHeight());
        final int afterSep = sepY + paintSeparator(graphics, sepY);
        final Font smallFont = Font.get(2);
        // paintGoldRow paints its row here. Its bottom, divided by 8, is added to the Y of the next
        // row.
        int rowY = afterSep + (paintGoldRow(graphics, smallFont, 1, afterSep)[1] >> 3);
        final ItemGroup itemGroup = new ItemGroup();
        final Drawable[] array = new Drawable[3];
        array[0] = new TextLabel(Assets.getString(100) + " ", smallFont);
        array[1] = new IconItem(94);
        // The next-level score target with icon 94, font 2.
        array[2] = new TextLabel("x" + Board.nextLevelScore() + " ", 2);
        ItemGroup.addAll(itemGroup, array);
        itemGroup.paint(graphics, itemGroup.getCenteredX(), rowY);
        rowY += itemGroup.height;
        final String hint = Assets.getString(101);
        smallFont.drawString(graphics, hint, smallFont.centerX(hint), rowY);
        // Leaves one and a half lines under the hint before the closing separator.
        rowY += smallFont.getHeight() + (smallFont.getHeight() >> 1);
        ItemGroup.releaseAll(array);
        paintSeparator(graphics, rowY);
    }

    /**
     * Paints the row "label icon xN" centered at y. Returns {left, bottom, right, height}, so
     * callers can line up with its edges.
     */
    private static int[] paintGoldRow(final Graphics graphics, final Font font, final int amount, final int y) {
        final ItemGroup itemGroup = new ItemGroup();
        final Drawable[] array = new Drawable[3];
        final String label = Assets.getString(47);
        array[0] = new TextLabel(label, font);
        array[1] = new IconItem(68);
        array[2] = new TextLabel("x" + amount, font);
        ItemGroup.addAll(itemGroup, array);
        final int x = itemGroup.getCenteredX();
        final int right = x + itemGroup.width;
        final int h = itemGroup.height;
        itemGroup.paint(graphics, x, y);
        final int bottom = y + h;
        ItemGroup.releaseAll(array);
        // The result is only used by paintNewTier (bottom) and paintReward (right edge).
        final int[] result = new int[4];
        result[1] = bottom;
        result[2] = right;
        result[0] = x;
        result[3] = h;
        return result;
    }

    /**
     * Draws message 98, box 85 with string 97 and the score, then a gold row and a bonus row
     * between separators. getRewardIndex must be a valid index into both Tables arrays.
     */
    public static void paintReward(final Graphics graphics) {
        final int reward = Music.getRewardIndex();
        final Font font = Font.get(0);
        final String message = Assets.getString(98);
        final int messageY = MathUtil.percentOf(28, Game.getHeight());
        final int maxWidth = MathUtil.percentOf(80, Game.getWidth());
        paintLabeled(graphics, font, maxWidth - 3 * font.charWidth, messageY, message);
        Game.drawAsset(graphics, 85, Game.getWidth() - Assets.getWidth(85) >> 1, MathUtil.percentOf(41, Game.getHeight()), 0);
        final String score = Assets.getString(97) + " " + Board.getScore();
        final Font font2 = Font.get(0);
        final int scoreY = MathUtil.percentOf(48, Game.getHeight());
        font2.drawString(graphics, score, font2.centerX(score), scoreY);
        paintSeparator(graphics, MathUtil.percentOf(64, Game.getHeight()));
        final int rowY = MathUtil.percentOf(68, Game.getHeight());
        final Font font3 = Font.get(0);
        final int[] row = paintGoldRow(graphics, font3, Tables.rewardAmounts[reward], rowY);
        final int y = rowY + font3.getHeight();
        final String bonus = "x" + Tables.rewardBonuses[reward];
        final ItemGroup itemGroup = new ItemGroup();
        final Drawable[] array = new Drawable[3];
        array[0] = new IconItem(94);
        array[1] = new TextLabel(bonus, 0);
        ItemGroup.addAll(itemGroup, array);
        // Right-aligns the bonus row with the gold row's right edge, row[2].
        itemGroup.paint(graphics, row[2] - itemGroup.width, y);
        ItemGroup.releaseAll(array);
        paintSeparator(graphics, MathUtil.percentOf(80, Game.getHeight()));
    }

    /**
     * Same value as getAvailableHeight; paintPanel starts its intro text just below it.
     */
    public static int getContentHeight() {
        return getAvailableHeight();
    }

    /**
     * Frees help-panel state: panelIndex becomes -1 so paintPanel and updatePanelScroll stop their
     * panel work. The panel assets 113 to 120 and 91 to 93 are marked not loaded, panelImages and
     * the arrow animator are dropped, and garbage is collected.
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
        // openPanel creates a new animator when this is null.
        GameMenu.arrowAnimator = null;
        Game.collectGarbage();
    }

    /**
     * Lays out, and paints when graphics is not null, the first help page: a centered row of text
     * 80, icon 68 and the bonus count, then string 81 wrapped to 95 percent of width. Returns the
     * bottom Y plus one line, which openPanel takes as the height when top is 0.
     */
    private static int layoutFirstSection(final Graphics graphics, final int x, final int top, final int width) {
        final Font font = Font.get(2);
        final ItemGroup itemGroup = new ItemGroup();
        itemGroup.add(new TextLabel(80, 0));
        itemGroup.add(new IconItem(68));
        itemGroup.add(new TextLabel("x" + Music.getBonusCount(), 0));
        final Vector vector = new Vector();
        MathUtil.wrapText(vector, font, Assets.getString(81), MathUtil.percentOf(95, width));
        final Vector vector2 = new Vector();
        MathUtil.wrapText(vector2, font, Assets.getString(83), MathUtil.percentOf(95, width));
        final Font textFont = Font.get(2);
        // Centers the group within [x, x + width]: (2x + width - groupWidth) >> 1.
        final int groupX = x + x + (width - itemGroup.width) >> 1;
        if (graphics != null) {
            itemGroup.paint(graphics, groupX, top);
        }
        final int textY = top + itemGroup.height;
        // Text starts half a line below the group.
        return MathUtil.drawLinesIn(graphics, vector, textFont, textY + (textFont.getHeight() >> 1), x, width) + textFont.getHeight();
    }

    /**
     * Second help page: images 113 and 114 stacked and centered on the screen, string 84, an
     * inline row of text 85, icon 91 and text 86, then string 87, separated by one character
     * width. Returns bottom Y plus one line.
     */
    private static int layoutSecondSection(final Graphics graphics, final int x, final int top, final int width) {
        final Font font = Font.get(2);
        final int gap = font.charWidth;
        final Vector vector = new Vector();
        MathUtil.wrapText(vector, font, Assets.getString(84), MathUtil.percentOf(95, width));
        final Vector vector2 = new Vector();
        final ItemGroup itemGroup = new ItemGroup();
        itemGroup.add(new TextLabel(Assets.getString(85) + " ", font));
        itemGroup.add(new IconItem(91));
        itemGroup.add(new TextLabel(" " + Assets.getString(86), font));
        MathUtil.wrapText(vector2, font, Assets.getString(87), MathUtil.percentOf(95, width));
        int y = top + gap;
        Assets.getWidth(113);
        Game.drawAsset(graphics, 113, Assets.getCenterX(113), y, 0);
        y += Assets.getHeight(113);
        Assets.getWidth(114);
        Game.drawAsset(graphics, 114, Assets.getCenterX(114), y, 0);
        y = y + gap + Assets.getHeight(114);
        y = MathUtil.drawLinesIn(graphics, vector, Font.get(2), y, x, width) + gap;
        final int groupX = x + x + (width - itemGroup.width) >> 1;
        if (graphics != null) {
            itemGroup.paint(graphics, groupX, y);
        }
        y = y + itemGroup.height + gap;
        return MathUtil.drawLinesIn(graphics, vector2, Font.get(2), y, x, width) + font.getHeight();
    }

    /**
     * Third help page: three rows, each with an icon (115 to 117) at the left and its wrapped
     * string beside it. Each next row starts below the lower of icon and text, plus two gaps; icon
     * ending at 40 and text at 52 put the next row at 52 + 2 gaps. Returns the last bottom plus
     * one line.
     */
    private static int layoutThirdSection(final Graphics graphics, final int x, final int top, final int width) {
        final Font font = Font.get(2);
        final int gap = font.charWidth;
        final Vector vector = new Vector();
        final Vector vector2 = new Vector();
        final Vector vector3 = new Vector();
        MathUtil.wrapText(vector, font, Assets.getString(88), width - gap - Assets.getWidth(115) - gap);
        MathUtil.wrapText(vector2, font, Assets.getString(89), width - gap - Assets.getWidth(116));
        MathUtil.wrapText(vector3, font, Assets.getString(90), width - gap - Assets.getWidth(117));
        final int y = top + gap;
        Game.drawAsset(graphics, 115, x + gap, y, 0);
        final int textX = x + gap + Assets.getWidth(115);
        final int textEnd = MathUtil.drawLinesIn(graphics, vector, Font.get(2), y, textX, width - gap - Assets.getWidth(115));
        final int iconEnd = y + Assets.getHeight(115);
        final int y2 = (iconEnd > textEnd ? iconEnd : textEnd) + gap + gap;
        Game.drawAsset(graphics, 116, x + gap, y2, 0);
        final int textX2 = x + gap + Assets.getWidth(116);
        final int textEnd2 = MathUtil.drawLinesIn(graphics, vector2, Font.get(2), y2, textX2, width - gap - Assets.getWidth(116));
        final int iconEnd2 = y2 + Assets.getHeight(116);
        final int y3 = (iconEnd2 > textEnd2 ? iconEnd2 : textEnd2) + gap + gap;
        Game.drawAsset(graphics, 117, x + gap, y3, 0);
        final int textX3 = x + gap + Assets.getWidth(117);
        final int textEnd3 = MathUtil.drawLinesIn(graphics, vector3, Font.get(2), y3, textX3, width - gap - Assets.getWidth(117));
        final int iconEnd3 = y3 + Assets.getHeight(117);
        return (iconEnd3 > textEnd3 ? iconEnd3 : textEnd3) + font.getHeight();
    }

    /**
     * Summary panel: two paragraphs stacked one line apart. top is the top Y, and the result is the
     * bottom Y of the second paragraph.
     */
    private static int layoutSummary(final Graphics graphics, final int top, final int width) {
        final Font font = Font.get(2);
        final int gap = font.charWidth;
        final Vector vector = new Vector();
        MathUtil.wrapText(vector, font, Assets.getString(143), width - gap);
        final int next = MathUtil.drawLines(graphics, vector, Font.get(2), top) + font.getHeight();
        final Vector vector2 = new Vector();
        MathUtil.wrapText(vector2, font, Assets.getString(144), width - gap);
        return MathUtil.drawLines(graphics, vector2, Font.get(2), next);
    }

    /**
     * Fourth help page, the same three-row layout as layoutThirdSection with strings 91 to 93 and
     * icons 118 to 120.
     */
    private static int layoutFourthSection(final Graphics graphics, final int x, final int top, final int width) {
        final Font font = Font.get(2);
        final int gap = font.charWidth;
        final Vector vector = new Vector();
        final Vector vector2 = new Vector();
        final Vector vector3 = new Vector();
        MathUtil.wrapText(vector, font, Assets.getString(91), width - gap - Assets.getWidth(118));
        MathUtil.wrapText(vector2, font, Assets.getString(92), width - gap - Assets.getWidth(119));
        MathUtil.wrapText(vector3, font, Assets.getString(93), width - gap - Assets.getWidth(120));
        final int y = top + gap;
        Game.drawAsset(graphics, 118, x + gap, y, 0);
        final int textX = x + gap + Assets.getWidth(118);
        final int textEnd = MathUtil.drawLinesIn(graphics, vector, Font.get(2), y, textX, width - gap - Assets.getWidth(118));
        final int iconEnd = y + Assets.getHeight(118);
        final int y2 = (iconEnd > textEnd ? iconEnd : textEnd) + gap + gap;
        Game.drawAsset(graphics, 119, x + gap, y2, 0);
        final int textX2 = x + gap + Assets.getWidth(119);
        final int textEnd2 = MathUtil.drawLinesIn(graphics, vector2, Font.get(2), y2, textX2, width - gap - Assets.getWidth(119));
        final int iconEnd2 = y2 + Assets.getHeight(119);
        final int y3 = (iconEnd2 > textEnd2 ? iconEnd2 : textEnd2) + gap + gap;
        Game.drawAsset(graphics, 120, x + gap, y3, 0);
        final int textX3 = x + gap + Assets.getWidth(120);
        final int textEnd3 = MathUtil.drawLinesIn(graphics, vector3, Font.get(2), y3, textX3, width - gap - Assets.getWidth(120));
        final int iconEnd3 = y3 + Assets.getHeight(120);
        return (iconEnd3 > textEnd3 ? iconEnd3 : textEnd3) + font.getHeight();
    }

    /**
     * Records the panel size for paintPanel and updatePanelScroll; it returns null, which callers
     * ignore.
     */
    private static Graphics setPanelSize(final int width, final int height) {
        GameMenu.panelWidth = width;
        GameMenu.panelHeight = height;
        return null;
    }

    public static void resetPanelIndex() {
        GameMenu.panelIndex = -1;
    }

    /**
     * Opens the help panel for the screen. It resets scroll and panel assets, then measures the
     * content. Unknown screens return early and leave panelIndex at -1, so nothing is painted.
     */
    public static void openPanel(final int screen) {
        setMenuVisible(true);
        resetState();
        GameMenu.lastPointerY = 0;
        GameMenu.scrollOffset = 0;
        if (GameMenu.arrowAnimator == null) {
            // Created at and aimed at the same value. paintPanel reads its position for the arrow
            // bounce, and updatePanelScroll steps it.
            GameMenu.arrowAnimator = new Motion(25600);
            GameMenu.arrowAnimator.setTarget(25600);
        }
        // The content width is 82 percent of the panel asset's width.
        final int width = Assets.getWidth(77) - MathUtil.percentOf(18, Assets.getWidth(77));
        // The panel ends a quarter of a button height above the button, which sits at
        // buttonRowPercent percent of the height.
        final int bottom = MathUtil.percentOf(buttonRowPercent, Game.getHeight()) - MathUtil.percentOf(25, Assets.getHeight(70));
        final int index;
        switch (screen) {
            case 17: {
                int height = layoutFirstSection(null, 0, 0, width);
                // Content shorter than the visible area is padded up to bottom - getPanelSpan, so
                // the height is never less than that.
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
                // Screen 21 also uses index 3. The index only has to differ from -1, since
                // paintPanel picks the layout by screen.
                index = 3;
                break;
            }
            default: {
                return;
            }
        }
        GameMenu.panelIndex = index;
    }

    /**
     * Draws bar 69 at 10 percent of its own height, with the text centered on the bar's full
     * height measured from Y 0.
     */
    private static void paintTitle(final Graphics graphics, final String s) {
        Game.drawAsset(graphics, 69, Assets.getCenterX(69), MathUtil.percentOf(10, Assets.getHeight(69)), 0);
        final Font font = Font.get(0);
        final int y = Assets.getHeight(69) - font.getHeight() >> 1;
        font.drawString(graphics, s, font.centerX(s), y);
    }

    /**
     * Wraps text to 98 percent of the width. The block starts half its own height below y. An empty
     * wrap draws nothing.
     */
    private static void paintWrappedAt(final Graphics graphics, final String text, final int y) {
        // The block's first line sits at y plus half the block height: three lines of 16 start at
        // y + 24.
        final Font font = Font.get(2);
        final Vector vector = new Vector();
        MathUtil.wrapText(vector, font, text, MathUtil.percentOf(98, Game.getWidth()));
        if (vector.size() > 0) {
            MathUtil.drawLines(graphics, vector, font, y + (vector.size() * font.getHeight() >> 1));
        }
    }

    /**
     * 30 percent of the screen height plus half a line; openPanel subtracts it from the bottom
     * limit to get the smallest panel height.
     */
    private static int getPanelSpan() {
        return MathUtil.percentOf(30, Game.getHeight()) + (Font.get(2).getHeight() >> 1);
    }

    /**
     * Paints the open help panel: title and intro, then content shifted by scrollOffset and
     * clipped between panelTop and the bottom limit, then the scroll arrows. The screen widgets
     * are painted whether or not a panel is open.
     */
    public static void paintPanel(final Graphics graphics) {
        if (GameMenu.panelIndex != -1) {
            // Intro text starts 3 percent of the height below the top of the bottom panel.
            final int introY = getContentHeight() + MathUtil.percentOf(3, Game.getHeight());
            switch (BaseCanvas.getScreen()) {
                case 17: {
                    paintTitle(graphics, Assets.getString(74));
                    paintWrappedAt(graphics, Assets.getString(76), introY);
                    break;
                }
                case 18: {
                    paintTitle(graphics, Assets.getString(74));
                    paintWrappedAt(graphics, Assets.getString(77), introY);
                    break;
                }
                case 19: {
                    paintTitle(graphics, Assets.getString(74));
                    paintWrappedAt(graphics, Assets.getString(78), introY);
                    break;
                }
                case 20: {
                    paintTitle(graphics, Assets.getString(74));
                    paintWrappedAt(graphics, Assets.getString(79), introY);
                    break;
                }
                case 21: {
                    paintTitle(graphics, Assets.getString(145));
                    paintWrappedAt(graphics, "", introY);
                    break;
                }
                default: {
                    break;
                }
            }
            final int introEnd = introY + (Font.get(2).getHeight() << 1);
            final int width = GameMenu.panelWidth;
            final int height = GameMenu.panelHeight;
            int offset;
            // panelTop is two lines plus half a line below introY. updatePanelScroll reads it, so
            // its limits follow the last paint.
            GameMenu.panelTop = offset = introEnd + (Font.get(2).getHeight() >> 1);
            final int x = Game.getWidth() - width >> 1;
            final int bottom = MathUtil.percentOf(buttonRowPercent, Game.getHeight()) - MathUtil.percentOf(25, Assets.getHeight(70));
            final int visible = bottom - GameMenu.panelTop;
            Game.saveClip(graphics);
            // Clips one pixel inside the visible rectangle on every side.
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
                // The motion position shifted right by 12 bits in total gives the arrow's pixel
                // offset.
                offset = GameMenu.arrowAnimator.position >> 10 >> 2;
            }
            // moreAbove is true when content is scrolled above the top. moreBelow is true when content
            // runs past the bottom. Each controls its own arrow.
            final boolean moreAbove = GameMenu.scrollOffset < 0;
            final boolean moreBelow = GameMenu.panelTop + GameMenu.scrollOffset + height > bottom;
            // With only one arrow shown, that arrow bounces and the other stays still.
            if (moreAbove && !moreBelow) {
                GameMenu.topArrowBouncing = true;
                GameMenu.bottomArrowBouncing = false;
            }
            if (moreBelow && !moreAbove) {
                GameMenu.topArrowBouncing = false;
                GameMenu.bottomArrowBouncing = true;
            }
            // With both arrows shown, they stop together once the offset reaches 0, and stay still
            // until, at an offset of 0, one of them is gone.
            if (moreAbove && moreBelow && offset == 0) {
                GameMenu.bottomArrowBouncing = false;
                GameMenu.topArrowBouncing = false;
                GameMenu.arrowsStill = true;
            }
            if ((!moreAbove || !moreBelow) && offset == 0) {
                GameMenu.arrowsStill = false;
            }
            if (GameMenu.arrowsStill) {
                offset = 0;
            }
            int topShift = 0;
            int bottomShift = 0;
            if (moreAbove) {
                if (GameMenu.topArrowBouncing) {
                    topShift = offset;
                }
                // The up arrow is drawn at panelTop and the down arrow just above the bottom
                // limit, both at X 1.
                Game.drawAsset(graphics, 93, 1, topShift + GameMenu.panelTop, 0);
            }
            if (moreBelow) {
                if (GameMenu.bottomArrowBouncing) {
                    bottomShift = offset;
                }
                Game.drawAsset(graphics, 92, 1, bottomShift + bottom - Assets.getHeight(92), 0);
            }
        }
        MenuNavigator.paintAll(graphics, getList(1), -1, -1, -1, -1, -1, 0, 0);
    }

    /**
     * Runs each frame while a panel is open. It steps the arrow motion and follows pointer drags
     * above the button row. Action 16 activates the selected screen widget, and actions 2 and 1
     * scroll down and up by two lines. Moving down never goes below bottom - panelHeight -
     * panelTop; moving up never goes above 0.
     */
    public static void updatePanelScroll() {
        if (GameMenu.panelIndex == -1) {
            return;
        }
        if (GameMenu.arrowAnimator != null) {
            GameMenu.arrowAnimator.step();
        }
        final int contentHeight = GameMenu.panelHeight;
        final Font font = Font.get(2);
        final int bottom = MathUtil.percentOf(buttonRowPercent, Game.getHeight()) - MathUtil.percentOf(25, Assets.getHeight(70));
        if (InputState.consumeTap() || InputState.consumeFire()) {
            // A tap or fire sets the press Y as the drag anchor.
            GameMenu.lastPointerY = InputState.getEventY();
        }
        // Drags count only from an anchor above the button row and for event type 2.
        if (GameMenu.lastPointerY < MathUtil.percentOf(buttonRowPercent, Game.getHeight()) && InputState.getEventType() == 2) {
            final int dragged = GameMenu.lastPointerY - InputState.getEventY();
            // A negative difference means the pointer moved down, which scrolls back toward the
            // top.
            if (dragged < 0) {
                final int offset;
                if (GameMenu.scrollOffset < 0) {
                    // Adds the drag distance but never past 0; offset -30 with a drag of 20 gives
                    // -10, and with 50 gives 0.
                    offset = ((GameMenu.scrollOffset + Math.abs(dragged) > 0) ? 0 : (GameMenu.scrollOffset + Math.abs(dragged)));
                }
                else {
                    offset = 0;
                }
                GameMenu.scrollOffset = offset;
            }
            else if (GameMenu.panelTop + GameMenu.scrollOffset + contentHeight > bottom) {
                final int base;
                final int step;
                // Clamps at the lowest offset. Example: bottom 250, content 300, top 50 give -100,
                // so offset -90 dragged 20 stops at -100, not -110.
                if (GameMenu.scrollOffset - dragged < bottom - contentHeight - GameMenu.panelTop) {
                    base = bottom - contentHeight;
                    step = GameMenu.panelTop;
                }
                else {
                    base = GameMenu.scrollOffset;
                    step = dragged;
                }
                GameMenu.scrollOffset = base - step;
            }
            // Moves the anchor so the next frame measures only new movement.
            GameMenu.lastPointerY = InputState.getEventY();
        }
        final int key = Game.getKey();
        if (Game.toAction(key) == 16) {
            MenuNavigator.activate(getList(1));
            // Each handled key is cleared so it acts once.
            Game.clearKeys();
        }
        if (Game.toAction(key) == 2) {
            if (GameMenu.panelTop + GameMenu.scrollOffset + contentHeight > bottom) {
                final int base;
                final int step;
                // Same clamp as the drag, with a fixed step of two font lines.
                if (GameMenu.scrollOffset - (font.getHeight() << 1) < bottom - contentHeight - GameMenu.panelTop) {
                    base = bottom - contentHeight;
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
        if (Game.toAction(key) == 1) {
            if (GameMenu.scrollOffset < 0) {
                GameMenu.scrollOffset += font.getHeight() << 1;
            }
            // Caps the upward step at 0 when it overshoots; -10 plus 32 gives 0.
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
    public static void paintBestScores(final Graphics graphics) {
        final int iconX = MathUtil.percentOf(20, Game.getWidth());
        int height = 0;
        boolean counted = false;
        // Counts rows for centering: the first row always counts, and counting stops at the first
        // later entry below 1. Each row is one icon height plus two separator heights.
        for (int row = 0; row < Board.bestScores.length && (!counted || Board.bestScores[row] >= 1); counted = true, row++) {
            height = height + Assets.getHeight(82) + Board.getMaxIconHeight() + Assets.getHeight(82);
        }
        // Centers the counted block on the screen, then moves it down one and a half icon heights.
        final int start = (Game.getHeight() - height >> 1) + Board.getMaxIconHeight() + (Board.getMaxIconHeight() >> 1);
        boolean shown = false;
        int y = start + paintSeparator(graphics, start);
        for (int i = 0; i < Board.bestScores.length; ++i) {
            if (shown && Board.bestScores[i] < 1) {
                return;
            }
            // scoreIds must be at least as long as bestScores; an id of 0 draws no icon for that
            // row.
            if (Board.scoreIds[i] != 0) {
                Game.drawAsset(graphics, Board.scoreIds[i], iconX, y, 0);
            }
            final Font font = Font.get(0);
            final String str = "" + Board.bestScores[i];
            final int offset = Board.getMaxIconHeight() - font.getHeight() >> 1;
            font.drawString(graphics, str, font.centerX(str), y + offset);
            final int sepY = y + Board.getMaxIconHeight();
            y = sepY + paintSeparator(graphics, sepY);
            shown = true;
        }
    }

    /**
     * Listener callback from level cells and language buttons; acts only when fired. On screen 14
     * value is the level number and goes to playLevel; on screen 24 it is the language index,
     * which is set and then selection 1 is applied. Other screens ignore it.
     */
    @Override
    public final void onWidgetEvent(final Widget widget, final int col, final int row, final int value, final boolean fired) {
        if (widget != null && fired) {
            switch (BaseCanvas.getScreen()) {
                case 14: {
                    playLevel(value);
                    break;
                }
                case 24: {
                    BaseCanvas.setLanguage(value);
                    BaseCanvas.applySelection(1);
                    return;
                }
                default: {
                    break;
                }
            }
        }
    }

    /**
     * Draws text 104 at 30 percent, a separator at 50 percent and a refill row priced at 5 per
     * missing life; for example 1 life out of 4 shows x3 = 15.
     */
    public static void paintNoLives(final Graphics graphics) {
        final Font font = Font.get(0);
        final int textY = MathUtil.percentOf(30, Game.getHeight());
        final Vector vector = new Vector();
        MathUtil.wrapText(vector, font, Assets.getString(104), MathUtil.percentOf(80, Game.getWidth()));
        MathUtil.drawLines(graphics, vector, font, textY);
        final int sepY = MathUtil.percentOf(50, Game.getHeight());
        final int rowY = sepY + paintSeparator(graphics, sepY) + Assets.getHeight(82);
        final ItemGroup itemGroup = new ItemGroup();
        final Drawable[] array = new Drawable[4];
        // Missing lives are 4 minus stat 3, the same total of four slots paintStatusBar uses.
        final int missing = 4 - Music.getStat(3);
        final String s = "x" + missing + " = ";
        array[0] = new IconItem(88);
        array[1] = new TextLabel(s, 1);
        array[2] = new IconItem(89);
        array[3] = new TextLabel("" + 5 * missing, 1);
        for (int i = 0; i < array.length; ++i) {
            itemGroup.add(array[i]);
        }
        itemGroup.paint(graphics, itemGroup.getCenteredX(), rowY);
        final int rowBottom = rowY + itemGroup.height;
        ItemGroup.releaseAll(array);
        paintSeparator(graphics, rowBottom + Assets.getHeight(82));
    }
}
