/*
 * A LinearLayoutManager whose smoothScrollToPosition builds a LinearSmoothScroller with capped
 * timing. Scroll speed per pixel stays the library default, but any distance over 3000 px is timed
 * as 3000 px, so a 6000 px jump takes as long as a 3000 px one.
 */
package com.tordabex.home.View;

import android.content.Context;
import android.graphics.PointF;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.LogUtils;

public class VideoThumbLooperLayoutManager extends LinearLayoutManager {
    public VideoThumbLooperLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller linearSmoothScroller = new LinearSmoothScroller(recyclerView.getContext()){
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                return super.calculateSpeedPerPixel(displayMetrics);
            }

            @Override
            protected int calculateTimeForScrolling(int dx) {
                // 滚动距离最多按 3000 计算耗时
                int time = super.calculateTimeForScrolling(dx > 3000 ? 3000:dx);
                LogUtils.i(time);
                return time;
            }

            @Override
            public PointF computeScrollVectorForPosition(int targetPosition) {
                // LinearSmoothScroller needs a direction to head toward a target that is not laid
                // out yet; it is taken from this layout manager.
                return VideoThumbLooperLayoutManager.this.computeScrollVectorForPosition(targetPosition);
            }
        };
        linearSmoothScroller.setTargetPosition(position);
        startSmoothScroll(linearSmoothScroller);
    }
}
