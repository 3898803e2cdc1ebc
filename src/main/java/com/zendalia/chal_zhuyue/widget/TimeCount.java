/*
 * CountDownTimer bound to one TextView; the caller picks the total time and the tick interval and
 * must call start.
 */
package com.zendalia.chal_zhuyue.widget;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * Counts down on a get-code view: the seconds left while it can't be tapped, then the word again.
 */
public class TimeCount extends CountDownTimer {

    private final TextView mView;

    public TimeCount(TextView view, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        mView = view;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        mView.setClickable(false);
        // Integer division drops the fraction: 59,400 ms left shows "59s".
        mView.setText(millisUntilFinished / 1000 + "s");
    }

    @Override
    public void onFinish() {
        // Taps are enabled again only here, at the end of the count.
        mView.setClickable(true);
        mView.setText("重新获取");
    }
}
