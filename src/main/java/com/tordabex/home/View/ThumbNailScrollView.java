/*
 * A HorizontalScrollView that reports each scroll change to one optional listener as the new and
 * old x; vertical values are dropped, and touches are handled by the parent class unchanged.
 */
package com.tordabex.home.View;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

public class ThumbNailScrollView extends HorizontalScrollView {

    public interface ScrollListener{
        void onScrolled(int curX, int oldX);
    }


    public ThumbNailScrollView(Context context) {
        super(context);
    }

    public ThumbNailScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ThumbNailScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onScrollChanged(int curX, int curY, int oldX, int oldY){
        super.onScrollChanged(curX, curY, oldX, oldY);
        // With no listener set, scrolling still works and nothing is reported.
        if (listener != null){
            listener.onScrolled(curX, oldX);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(ev);
    }

    private ScrollListener listener;

    public void setOnTNScrollListener(ScrollListener listener){
        this.listener = listener;
    }
}
