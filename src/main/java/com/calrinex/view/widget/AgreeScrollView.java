/*
 * A ScrollView whose onInterceptTouchEvent always returns false, so it never takes a gesture from
 * its children and scrolls only through events they leave unconsumed.
 */
package com.calrinex.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class AgreeScrollView extends ScrollView {
    public AgreeScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AgreeScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AgreeScrollView(Context context) {
        super(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }


}
