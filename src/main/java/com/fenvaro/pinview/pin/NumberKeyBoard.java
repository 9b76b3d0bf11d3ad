/*
 * A grid of digit keys and a delete key that builds a PIN in a StringBuilder, capped at a length
 * read from XML attributes (default 4). After inflation each key is looked up by resource ID and
 * routed to onClick, which appends or removes one digit and then calls notifyKeyChange. That
 * method refreshes the indicator dots if attached, hides the delete key when the PIN is empty, and
 * reports either the full or the partial PIN to the listener if one is set.
 */
package com.fenvaro.pinview.pin;

import res.ResourceIds;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.ImageButton;

public class NumberKeyBoard extends GridLayout implements View.OnClickListener {
    private static final String TAG = "NumberKeyBoard";

    private static final int DEFAULT_PIN_LENGTH = 4;
    private Button mButton1;
    private Button mButton2;
    private Button mButton3;
    private Button mButton4;
    private Button mButton5;
    private Button mButton6;
    private Button mButton7;
    private Button mButton8;
    private Button mButton9;
    private Button mButton0;
    private ImageButton mButtonDelete;

    private IndicatorDots mIndicatorDots;
    private PinLockListener mPinLockListener;
    /**
     * The digit count treated as complete, set from XML in init or by setPinLength.
     */
    private int mPinLength;

    /**
     * The entered digits; getPassword, the dot count and the listener callbacks all read from it.
     */
    private StringBuilder mStringBuilder = new StringBuilder();

    public NumberKeyBoard(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public NumberKeyBoard(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    /**
     * Reads PinLength from the PinView attributes and falls back to DEFAULT_PIN_LENGTH. The
     * TypedArray is recycled in finally so it is released even if reading throws.
     */
    private void init(AttributeSet attrs, int defStyle) {
        // Load attributes
        final TypedArray a = this.getContext().obtainStyledAttributes(
                attrs, Styleable.PinView);

        try {
            mPinLength = a.getInt(
                    Styleable.PinLength, DEFAULT_PIN_LENGTH);
        } finally {
            a.recycle();
        }
    }

    /**
     * Runs after each edit. It needs onFinishInflate to have run first, since mButtonDelete is
     * used without a null check.
     */
    private void notifyKeyChange(){
        if (isIndicatorDotsAttached()){
            mIndicatorDots.updateDot(mStringBuilder.length());
        }

        if (mStringBuilder.length() == 0){
            mButtonDelete.setVisibility(GONE);
        } else {
            mButtonDelete.setVisibility(VISIBLE);
        }

        if (mPinLockListener != null){
            // Reaching the length fires onComplete instead of onPinChange. With length 4, the
            // fourth digit gives onComplete("1234").
            if (mStringBuilder.length() == mPinLength){
                mPinLockListener.onComplete(mStringBuilder.toString());
            }else{
                mPinLockListener.onPinChange(mStringBuilder.length(), mStringBuilder.toString());
            }
        }
    }

    /**
     * This only stores the reference; the dots change at the next notifyKeyChange.
     */
    public void attachIndicatorDots(IndicatorDots indicatorDots){
        mIndicatorDots = indicatorDots;
    }

    public void clearText(){
        // After emptying, notification hides the delete key and reports length 0, or
        // onComplete("") if mPinLength is 0.
        this.mStringBuilder.delete(0, mStringBuilder.length());
        notifyKeyChange();
    }

    public String getPassword(){
        return this.mStringBuilder.toString();
    }

    public int getPinLength(){
        return mPinLength;
    }

    public boolean isIndicatorDotsAttached(){
        return mIndicatorDots != null;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (ResourceIds.buttonDelete == id){
            // On an empty builder start is -1 and end is 0. Clamping turns this into delete(0,0),
            // which removes nothing but still notifies. With "123" it is delete(2,3), leaving
            // "12".
            int start = mStringBuilder.length() - 1;
            int end = mStringBuilder.length();
            start = start <= 0 ? 0 : start;
            end = end > 0 ? end : 0;
            Log.d(TAG, "+" + mStringBuilder.length());
            mStringBuilder.delete(start, end);
            Log.d(TAG, "-" + mStringBuilder.length());
            notifyKeyChange();
            return;
        }

        // When full, digit presses return early with no notification; delete is handled above so
        // it still works.
        if (mStringBuilder.length() == mPinLength) {
            return;
        }

        // append(int) adds the digit's decimal text. An ID matching no digit appends nothing but
        // still notifies.
        if (ResourceIds.button1 == id){
            mStringBuilder.append(1);
        } else if (ResourceIds.button2 == id){
            mStringBuilder.append(2);
        } else if (ResourceIds.button3 == id){
            mStringBuilder.append(3);
        } else if (ResourceIds.button4 == id){
            mStringBuilder.append(4);
        } else if (ResourceIds.button5 == id){
            mStringBuilder.append(5);
        } else if (ResourceIds.button6 == id){
            mStringBuilder.append(6);
        } else if (ResourceIds.button7 == id){
            mStringBuilder.append(7);
        } else if (ResourceIds.button8 == id){
            mStringBuilder.append(8);
        } else if (ResourceIds.button9 == id){
            mStringBuilder.append(9);
        } else if (ResourceIds.button0 == id){
            mStringBuilder.append(0);
        }

        notifyKeyChange();
    }

    @Override
    protected void onFinishInflate() {
        // The inflated layout must contain all eleven key IDs. A missing one makes findViewById
        // return null, and the setOnClickListener call below then throws.
        super.onFinishInflate();
        mButton1 = findViewById(ResourceIds.button1);
        mButton2 = findViewById(ResourceIds.button2);
        mButton3 = findViewById(ResourceIds.button3);
        mButton4 = findViewById(ResourceIds.button4);
        mButton5 = findViewById(ResourceIds.button5);
        mButton6 = findViewById(ResourceIds.button6);
        mButton7 = findViewById(ResourceIds.button7);
        mButton8 = findViewById(ResourceIds.button8);
        mButton9 = findViewById(ResourceIds.button9);
        mButton0 = findViewById(ResourceIds.button0);
        mButtonDelete = findViewById(ResourceIds.buttonDelete);

        mButton1.setOnClickListener(this);
        mButton2.setOnClickListener(this);
        mButton3.setOnClickListener(this);
        mButton4.setOnClickListener(this);
        mButton5.setOnClickListener(this);
        mButton6.setOnClickListener(this);
        mButton7.setOnClickListener(this);
        mButton8.setOnClickListener(this);
        mButton9.setOnClickListener(this);
        mButton0.setOnClickListener(this);
        mButtonDelete.setOnClickListener(this);
    }

    public void setPassword(String password){
        // This appends to the current text rather than replacing it, and does not call
        // notifyKeyChange, so dots, delete key and listener are not refreshed.
        this.mStringBuilder.append(password);
    }

    public void setPinLength(int pinLength){
        // Dots attached only after this call do not receive the new length.
        this.mPinLength = pinLength;
        if (isIndicatorDotsAttached()){
            mIndicatorDots.setPinLength(pinLength);
        }
    }

    public void setPinLockListener(PinLockListener pinLockListener){
        this.mPinLockListener = pinLockListener;
    }
}
