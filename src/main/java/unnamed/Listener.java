package unnamed;

/**
 * Receives a widget's fire instead of the action its id names. col, row and value are the ones
 * given to Widget.setGridPosition; fired is true when the widget was activated.
 */
public interface Listener {
   void onWidgetEvent(Widget widget, int col, int row, int value, boolean fired);
}
