/*
 * Horizontal bar built in code: a "定制" text entry followed by a RadioGroup of six buttons whose
 * ids come from TEMPLATE_IDS. Checking a button, by touch or through setButtonChecked or
 * setButtonCheckedByIndex, reaches the owner through OnItemCheckedListener with the button id.
 * Tapping "定制" clears the radio selection silently and reports the click through
 * OnItemClickListener, and initView clears the selection in the same silent way.
 */
package com.youku.ykmediasdk.beautyview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.youku.ykmediasdk.R;

/**
 * Row of beauty templates (1 to 5 and "原图") plus the "定制" entry that opens custom settings.
 */
public class MediaSDKBeautyTemplateView extends LinearLayout implements RadioGroup.OnCheckedChangeListener {

    public interface OnItemCheckedListener {
        void onItemCheckedChanged(RadioGroup group, int checkedId);
    }

    public interface OnItemClickListener {
        void onItemClick(View view);
    }

    // Radio ids by template index 1..5, then 6 for raw.
    private static final int[] TEMPLATE_IDS = {R.id.beauty_template_1, R.id.beauty_template_2,
            R.id.beauty_template_3, R.id.beauty_template_4, R.id.beauty_template_5, R.id.beauty_template_raw};
    /**
     * Labels are paired by position with TEMPLATE_IDS; the constructor loop runs over
     * TEMPLATE_IDS.length, so both arrays must keep the same length and order.
     */
    private static final String[] TEMPLATE_NAMES = {"美颜1", "美颜2", "美颜3", "美颜4", "美颜5", "原图"};

    private RadioGroup mRadioGroup;
    private TextView mCustomizeView;
    private OnItemCheckedListener mCheckedListener;
    private OnItemClickListener mClickListener;

    public MediaSDKBeautyTemplateView(@NonNull Context context) {
        this(context, null);
    }

    public MediaSDKBeautyTemplateView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        mCustomizeView = new TextView(context);
        mCustomizeView.setText("定制");
        mCustomizeView.setGravity(Gravity.CENTER);
        mCustomizeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Detaching the listener while clearing keeps the cleared state from reaching the
                // owner as a template change; the listener is restored before the click is
                // reported.
                mRadioGroup.setOnCheckedChangeListener(null);
                mRadioGroup.clearCheck();
                mRadioGroup.setOnCheckedChangeListener(MediaSDKBeautyTemplateView.this);
                if (mClickListener != null) {
                    mClickListener.onItemClick(v);
                }
            }
        });
        // Added before the RadioGroup, so "定制" sits at the left of the row.
        addView(mCustomizeView);
        mRadioGroup = new RadioGroup(context);
        mRadioGroup.setOrientation(HORIZONTAL);
        for (int i = 0; i < TEMPLATE_IDS.length; i++) {
            RadioButton button = new RadioButton(context);
            button.setId(TEMPLATE_IDS[i]);
            button.setText(TEMPLATE_NAMES[i]);
            mRadioGroup.addView(button);
        }
        addView(mRadioGroup);
        mRadioGroup.setOnCheckedChangeListener(this);
    }

    /**
     * Clears the shown selection without notifying; the owner then restores its own choice.
     */
    public void initView() {
        mRadioGroup.setOnCheckedChangeListener(null);
        mRadioGroup.clearCheck();
        mRadioGroup.setOnCheckedChangeListener(this);
    }

    public void setButtonChecked(int id) {
        // findViewById searches this view and its children, so ids outside them, or ids that
        // aren't radio buttons, are ignored.
        if (findViewById(id) instanceof RadioButton) {
            mRadioGroup.check(id);
        }
    }

    /**
     * Index 1..5 are the templates, 6 the raw image; 0 (custom) has no radio button.
     */
    public void setButtonCheckedByIndex(int index) {
        // For example, index 6 selects TEMPLATE_IDS[5], the raw button; 0, negatives and 7 or more
        // change nothing.
        if (index >= 1 && index <= TEMPLATE_IDS.length) {
            mRadioGroup.check(TEMPLATE_IDS[index - 1]);
        }
    }

    public void setOnItemCheckedListener(OnItemCheckedListener listener) {
        mCheckedListener = listener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mClickListener = listener;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // RadioGroup reports -1 when the selection is cleared, so clears are not passed on.
        if (checkedId != -1 && mCheckedListener != null) {
            mCheckedListener.onItemCheckedChanged(group, checkedId);
        }
    }
}
