/*
 * Builds a stepper widget: init inflates the minus, value and plus views into this row, reads
 * optional bounds from XML and starts the value at the minimum. Button taps go through onClick
 * into setValue, which clamps the value, stores it, redraws through updateViews and tells the
 * listener. minValue, maxValue and value are public fields, so writing them directly skips both
 * the clamping and the redraw.
 */
package com.garvevio.app.pl;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.garvevio.app.R;
import com.garvevio.app.bus.NumberPickerListener;

/**
 * A minus button, the value and a plus button in a row. The value stays within pickerMinValue and
 * pickerMaxValue (0 and 9 unless the layout sets them).
 */
public class HorizontalNumberPicker extends LinearLayout implements View.OnClickListener {

    public int minValue = 0;
    public int maxValue = 9;
    public int value;
    public NumberPickerListener listener;

    public MyButton minusButton;
    public MyButton plusButton;
    public MyTextView valueText;

    public HorizontalNumberPicker(Context context) {
        super(context);
        init(context, null);
    }

    public HorizontalNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public HorizontalNumberPicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.widget_number_picker, this, true);
        minusButton = (MyButton) findViewById(R.id.picker_minus);
        plusButton = (MyButton) findViewById(R.id.picker_plus);
        valueText = (MyTextView) findViewById(R.id.picker_value);

        // The one-argument constructor passes null attrs, so a picker built in code keeps the 0 to
        // 9 defaults.
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HorizontalNumberPicker);
            minValue = a.getInt(R.styleable.HorizontalNumberPicker_pickerMinValue, minValue);
            maxValue = a.getInt(R.styleable.HorizontalNumberPicker_pickerMaxValue, maxValue);
            a.recycle();
        }

        minusButton.setOnClickListener(this);
        plusButton.setOnClickListener(this);
        // value is set by direct assignment rather than through setValue, so no listener call
        // happens at construction.
        value = minValue;
        updateViews();
    }

    public int getValue() {
        return value;
    }

    /**
     * Clamps to the bounds. A changed value is shown and passed to the listener, so a listener set
     * before setValue sees the initial value too.
     */
    public void setValue(int newValue) {
        // With the default bounds, setValue(12) stores 9 and setValue(-3) stores 0. If the clamped
        // value equals the current one, nothing is redrawn or reported.
        newValue = Math.max(minValue, Math.min(maxValue, newValue));
        if (newValue == value)
            return;
        value = newValue;
        updateViews();
        if (listener != null)
            listener.onPickerChanged(this, value);
    }

    public void setListener(NumberPickerListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (v == plusButton)
            setValue(value + 1);
        else if (v == minusButton)
            setValue(value - 1);
    }

    private void updateViews() {
        valueText.setText(String.valueOf(value));
        // Each button is disabled at its own bound, so at value 9 with maxValue 9 a plus tap never
        // reaches onClick. setValue's clamp still guards direct calls.
        minusButton.setEnabled(value > minValue);
        plusButton.setEnabled(value < maxValue);
        minusButton.setBackgroundResource(value > minValue ? R.color.picker_button : R.color.picker_button_disabled);
        plusButton.setBackgroundResource(value < maxValue ? R.color.picker_button : R.color.picker_button_disabled);
    }
}
