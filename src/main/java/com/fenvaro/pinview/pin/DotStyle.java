/*
 * Mutable holder of appearance settings for a dot. It has a drawable for the empty state and one
 * for the filled state, integer width, height, margin and padding, a tint value and an animation
 * flag. Every field has a plain getter and setter with no checks, so unset fields keep Java
 * defaults: null drawables, zero numbers and false.
 */
package com.fenvaro.pinview.pin;

import android.graphics.drawable.Drawable;

public class DotStyle {
    /**
     * Setters store the given reference as is, and null is accepted, so either drawable may be
     * null when read back.
     */
    private Drawable emptyDrawable;
    private Drawable filledDrawable;
    private int width;
    private int height;
    private int margin;
    private int padding;
    private int tint;
    /**
     * Stays false until setAnimated(true) is called.
     */
    private boolean animated;

    public Drawable getEmptyDrawable() {
        return emptyDrawable;
    }

    public Drawable getFilledDrawable() {
        return filledDrawable;
    }

    public int getHeight() {
        return height;
    }

    public int getMargin() {
        return margin;
    }

    public int getPadding() {
        return padding;
    }

    public int getTint() {
        return tint;
    }

    public int getWidth() {
        return width;
    }

    public boolean isAnimated() {
        return animated;
    }

    public void setAnimated(boolean animated) {
        this.animated = animated;
    }

    public void setEmptyDrawable(Drawable emptyDrawable) {
        this.emptyDrawable = emptyDrawable;
    }

    public void setFilledDrawable(Drawable filledDrawable) {
        this.filledDrawable = filledDrawable;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setMargin(int margin) {
        this.margin = margin;
    }

    public void setPadding(int padding) {
        this.padding = padding;
    }

    public void setTint(int tint) {
        this.tint = tint;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
