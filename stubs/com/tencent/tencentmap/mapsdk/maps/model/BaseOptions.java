// Stand-in for the native map SDK: the options all overlay kinds share (visible, level, clickable).
package com.tencent.tencentmap.mapsdk.maps.model;

/**
 * Visibility, display level and clickability, kept by every overlay's options.
 *
 * @param <T> the options type its fluent setters return
 */
abstract class BaseOptions<T extends BaseOptions<T>> {
    boolean visible = true;
    int level;
    boolean clickable = true;

    @SuppressWarnings("unchecked")
    private T self() {
        return (T) this;
    }

    public T visible(boolean visible) {
        this.visible = visible;
        return self();
    }

    public T level(int level) {
        this.level = level;
        return self();
    }

    public T clickable(boolean clickable) {
        this.clickable = clickable;
        return self();
    }

    public boolean isVisible() { return visible; }

    public int getLevel() { return level; }

    public boolean isClickable() { return clickable; }
}
