package com.pelbelor.xxxx.aphone.common.widget.doodle;

import java.util.List;

import p3.Doodle;
import p3.DoodleAction;
import p3.DoodleItem;

/**
 * The selected item of a doodle: while enabled, a tap in the doodle's edit mode selects the item
 * under it (or none). The listener hears of each item selected and deselected, after the change.
 */
public class DoodleSelector {

    public interface DoodleSelectorListener {
        void onSelect(Doodle doodle, DoodleItem selectedItem, boolean selected);

        /** The selected item was dragged by dx, dy (pixels of the picture). */
        void onMove(Doodle doodle, float dx, float dy);
    }

    private final DoodleView doodleView;
    private final DoodleSelectorListener listener;
    private DoodleItem selectedItem;
    private boolean selectorEnabled = true;

    public DoodleSelector(DoodleView doodleView, DoodleSelectorListener listener) {
        this.doodleView = doodleView;
        this.listener = listener;
    }

    public DoodleItem getSelectedItem() {
        return selectedItem;
    }

    public void setSelectedItem(DoodleItem item) {
        DoodleItem old = selectedItem;
        selectedItem = item;
        if (old != null && old != item) {
            listener.onSelect(doodleView, old, false);
        }
        if (item != null && item != old) {
            listener.onSelect(doodleView, item, true);
        }
    }

    public void deselect() {
        setSelectedItem(null);
    }

    public void setSelectorEnabled(boolean selectorEnabled) {
        this.selectorEnabled = selectorEnabled;
    }

    boolean isSelectorEnabled() {
        return selectorEnabled;
    }

    /** Selects the topmost item at x, y (pixels of the picture), or none. */
    void select(float x, float y) {
        List<DoodleAction> items = doodleView.getItems();
        for (int i = items.size() - 1; i >= 0; i--) {
            if (items.get(i) instanceof com.pelbelor.xxxx.aphone.common.widget.doodle.DoodleItem
                    && ((com.pelbelor.xxxx.aphone.common.widget.doodle.DoodleItem) items.get(i)).contains(x, y)) {
                setSelectedItem((DoodleItem) items.get(i));
                return;
            }
        }
        setSelectedItem(null);
    }
}
