package com.pelbelor.xxxx.aphone.common.widget.doodle;

import java.util.ArrayList;
import java.util.List;

import p3.Doodle;
import p3.DoodleAction;
import p3.DoodleItemListener;
import p3.DoodlePaint;
import p3.PenType;

/**
 * The base of the doodle's items: made with the pen, a copy of the colour and the size that the
 * doodle has at the time; a change of colour or size is told to the listeners.
 */
public abstract class DoodleItem implements p3.DoodleItem, DoodleAction {
    private PenType pen;
    private DoodlePaint color;
    private float size;
    private final List<DoodleItemListener> listeners = new ArrayList<>();

    protected DoodleItem(Doodle doodle) {
        pen = doodle.getPen();
        color = doodle.getColor() == null ? null : doodle.getColor().copy();
        size = doodle.getSize();
    }

    /** Whether the point (in pixels of the picture) is on the item. */
    abstract boolean contains(float x, float y);

    @Override
    public PenType getPen() {
        return pen;
    }

    public void setPen(PenType pen) {
        this.pen = pen;
    }

    @Override
    public DoodlePaint getColor() {
        return color;
    }

    @Override
    public void setColor(DoodlePaint color) {
        this.color = color;
        notifyChanged(DoodleItemListener.CHANGE_COLOR);
    }

    @Override
    public float getSize() {
        return size;
    }

    @Override
    public void setSize(float size) {
        this.size = size;
        notifyChanged(DoodleItemListener.CHANGE_SIZE);
    }

    @Override
    public void addListener(DoodleItemListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public void removeListener(DoodleItemListener listener) {
        listeners.remove(listener);
    }

    protected void notifyChanged(int changeFlags) {
        for (DoodleItemListener listener : new ArrayList<>(listeners)) {
            listener.onChange(changeFlags);
        }
    }
}
