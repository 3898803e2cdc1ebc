/*
 * EditText that takes digits only, capped at six, and reports each change to one listener.
 * afterTextChanged calls onInput first, then onComplete once the length reaches six.
 */
package com.zendalia.chal_zhuyue.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Field for the 6-digit SMS code: onInput on each change, onComplete once all digits are in.
 */
public class VerificationCodeInputView extends EditText {

    private static final int CODE_LENGTH = 6;
    private OnInputListener mOnInputListener;

    /**
     * The two-argument constructor is the one used when the view is inflated from XML.
     */
    public VerificationCodeInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER);
        // The filter stops input at six characters, so a length of six is the only complete state.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(CODE_LENGTH)});
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (mOnInputListener == null) {
                    // Changes made before a listener is set are not reported.
                    return;
                }
                mOnInputListener.onInput();
                // Deleting from six to five fires only onInput; typing the sixth digit again fires
                // onComplete again, so it can fire more than once.
                if (s.length() == CODE_LENGTH) {
                    mOnInputListener.onComplete(s.toString());
                }
            }
        });
    }

    public void setOnInputListener(OnInputListener listener) {
        mOnInputListener = listener;
    }

    public interface OnInputListener {

        void onComplete(String code);

        void onInput();
    }
}
