/*
 * Makes a RecyclerView into a horizontal gallery where a LinearSnapHelper centres the nearest item
 * after each scroll. When a scroll that began with a drag comes to rest, the listener reports the
 * adapter position of the centred item. SpaceItemDecoration sizes every item to the list width
 * minus fixed dp margins, with wider outer margins on the first and last items so they can be
 * centred too. The scrolling flag links the DRAGGING and IDLE states, so scrolls that never enter
 * DRAGGING are not reported.
 */
package com.tordabex.home.View;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.LinearSnapHelper;

public class RvGallery extends RecyclerView {
    // 监听滑动完全停止
    public interface OnItemSelectedListener {
        void onItemSelected(int position);
    }

    // 界面参与对象
    private Context context;
    private LinearLayoutManager layoutManager;
    private LinearSnapHelper snapHelper;
    private RecyclerView recyclerView;

    // 计算判断对象
    private boolean scrolling = false;

    // 监听对象
    private OnItemSelectedListener itemSelectedListener;


    private void initGallery() {

        // 设置属性
        recyclerView = this;
        layoutManager = new LinearLayoutManager(context, HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);

        // 初始化吸附效果
        snapHelper = new LinearSnapHelper();
        snapHelper.attachToRecyclerView(recyclerView);

        // 设置滚动监听
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        // A drag followed by a fling passes through SETTLING and arrives here
                        // once. The flag is then cleared, so a later idle state without a new drag
                        // reports nothing.
                        if (scrolling) {
                            int pos = recyclerView.getChildLayoutPosition(snapHelper.findSnapView(layoutManager));
                            // Single-item lists are never reported. The position comes from the
                            // view the snap helper picks as closest to the centre.
                            if (itemSelectedListener != null && recyclerView.getAdapter().getItemCount() > 1) {
                                itemSelectedListener.onItemSelected(pos);
                            }
                            scrolling = false;
                        }
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        scrolling = true;
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        break;
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        addItemDecoration(new SpaceItemDecoration());
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        itemSelectedListener = listener;
    }

    public RvGallery(@NonNull Context context) {
        this(context, null);
    }

    public RvGallery(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RvGallery(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initGallery();
    }

    public static class SpaceItemDecoration extends RecyclerView.ItemDecoration {

        /**
         * Values are in dp. With spacing 5 and edgePadding 10, each item is the list width minus
         * 40 dp.
         */
        public int spacing = 5;//边距
        public int edgePadding = 10;//边界每次再加上边距
        /**
         * layoutItem sets this to the item width plus 10 dp, which is the distance between the
         * starts of adjacent middle items.
         */
        public int itemOffset = 0;
        private OffsetListener listener;//偏移监听

        SpaceItemDecoration() {
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            int position = parent.getChildAdapterPosition(view);
            int itemCount = parent.getAdapter().getItemCount();
            // Margins and size are changed in a posted task rather than during this layout pass.
            // outRect stays empty, so all spacing comes from those margins. position and itemCount
            // are captured now and used when the task runs.
            parent.post(new Runnable() {
                @Override
                public void run() {
                    layoutItem(parent, view, position, itemCount);
                }
            });
        }

        interface OffsetListener {
            void onOffsetChanged(int offset);
        }

        private void layoutItem(ViewGroup parent, View child, int position, int itemCount) {
            int width = parent.getWidth();
            int height = parent.getHeight();
            int itemWidth = width - com.tordabex.util.DensityUtils.dpToPx(spacing * 4 + edgePadding * 2);
            //单项宽度加上两侧边距
            itemOffset = itemWidth + com.tordabex.util.DensityUtils.dpToPx(spacing * 2);
            if (listener != null) {
                listener.onOffsetChanged(itemOffset);
            }
            // The first item gets 20 dp on the left and the last gets 20 dp on the right; every
            // other side gets 5 dp. With item width W − 40 dp, the first item spans 20 dp to W −
            // 20 dp and sits exactly centred. Top and bottom stay 0 px, and the item fills the
            // list height.
            int left = position == 0 ? edgePadding + spacing * 2 : spacing;
            int top = 0;
            int right = position == itemCount - 1 ? edgePadding + spacing * 2 : spacing;
            int bottom = 0;
            applyLayoutParams(child, com.tordabex.util.DensityUtils.dpToPx(left), top, com.tordabex.util.DensityUtils.dpToPx(right), bottom, itemWidth, height);
        }

        private void applyLayoutParams(View child, int left, int top, int right, int bottom, int width, int height) {
            // Writes back only when a value differs. setLayoutParams requests a new layout, which
            // calls getItemOffsets and posts again, so this check is what ends that cycle once the
            // values settle.
            boolean isNeedApply = false;

            MarginLayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (layoutParams.leftMargin != left || layoutParams.topMargin != top || layoutParams.rightMargin != right || layoutParams.bottomMargin != bottom) {
                isNeedApply = true;
                layoutParams.setMargins(left, top, right, bottom);
            }
            if (layoutParams.width != width) {
                isNeedApply = true;
                layoutParams.width = width;
            }
            if (layoutParams.height != height) {
                isNeedApply = true;
                layoutParams.height = height;
            }
            if (isNeedApply) {
                child.setLayoutParams(layoutParams);
            }
        }

    }
}
