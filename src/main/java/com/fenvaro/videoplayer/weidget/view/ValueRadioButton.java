/*
 * Radio button that carries a string value, read from a layout attribute and changeable through
 * setValue.
 */
package com.fenvaro.videoplayer.weidget.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;

import res.StyleableIds;

import skin.support.widget.SkinCompatSupportable;
public class ValueRadioButton extends AppCompatRadioButton implements SkinCompatSupportable {
    private String value;

    public ValueRadioButton(Context context) {
        this(context, null);
    }

    public ValueRadioButton(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.radioButtonStyle);
    }

    /**
     * If the attribute is absent, getString returns null, and value stays null until setValue is
     * called.
     */
    public ValueRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableIds.ValueRadioButton);
        value = typedArray.getString(StyleableIds.ValueRadioButton_value);
        typedArray.recycle();
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Left empty, so skin changes do not restyle this button.
     */
    @Override
    public void applySkin() {
    }
}
