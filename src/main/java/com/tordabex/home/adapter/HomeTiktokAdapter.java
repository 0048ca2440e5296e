/*
 * Shows app tiles, drawing icons in grayscale unless the bean reports isInstalling. A tap on the
 * "添加" tile calls onAdd; other tiles call onInstallingClick when isInstalling is true and onOpen
 * otherwise. Long presses are reported only for isInstalling tiles other than "添加", together with
 * their layout position.
 */
package com.tordabex.home.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordabex.home.bean.HomeTikTokBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.wl.tkmanager.R;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class HomeTiktokAdapter extends BaseQuickAdapter<HomeTikTokBean, BaseViewHolder> {
    private Context context;
    private OnAppClickListener listener;


    public HomeTiktokAdapter(int layoutResId, Context context) {
        super(layoutResId);
        this.context = context;
    }

    @Override
    protected void convert(@NotNull BaseViewHolder helper, HomeTikTokBean item) {
        ImageView mAppIcon = helper.getView(R.id.item_app_icon);
        TextView mAppName = helper.getView(R.id.item_app_name);

        context.getResources().getDrawable(item.getIcon());
        mAppName.setText(item.getName());
        mAppIcon.setImageResource(item.getIcon());

        // Both branches are needed because a recycled ImageView keeps the color filter of the tile
        // it showed before.
        if (!item.isInstalling()) {
            applyGrayscale(mAppIcon);
        } else {
            resetColor(mAppIcon);
        }

        helper.itemView.setOnClickListener(v -> {
            // The add tile is recognised only by this exact name; the listener must be set before
            // any tap.
            if (item.getName().equals("添加")) {
                listener.onAdd(item);
            } else {
                if (item.isInstalling()) {
                    listener.onInstallingClick(item);
                } else {
                    listener.onOpen(item);
                }
            }
        });

        helper.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returns true to consume the press only when it is reported; otherwise false
                // leaves it to default handling. The "添加" tile is excluded even if it reports
                // isInstalling.
                if (item.isInstalling()&&!item.getName().equals("添加")) {
                    listener.onItemLongClick(item, helper.getLayoutPosition());
                    return true;
                } else {
                    return false;
                }
            }
        });

        if (helper.getAdapterPosition() == mData.size() - 1) {
            mAppName.setTextColor(Color.parseColor("#2B3644"));
        } else {
            mAppName.setTextColor(Color.parseColor("#2B3644"));
        }

    }

    /**
     * Saturation 0 turns the matrix into a grayscale filter; the same view is returned so calls
     * can be chained.
     */
    protected ImageView applyGrayscale(ImageView imageView) {
        ColorMatrix colorMatrix = new ColorMatrix();
        colorMatrix.setSaturation(0);
        ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(colorMatrix);
        imageView.setColorFilter(colorFilter);
        return imageView;
    }

    /**
     * Clearing the filter restores the icon's own colors.
     */
    private void resetColor(ImageView imageView) {
        imageView.setColorFilter(null);
    }

    public void setOnAppClickListener(OnAppClickListener listener) {
        this.listener = listener;
    }

    public interface OnAppClickListener {
        void onAdd(HomeTikTokBean bean);

        void onOpen(HomeTikTokBean bean);

        void onInstallingClick(HomeTikTokBean bean);

        void onItemLongClick(HomeTikTokBean bean, int position);
    }

    @Override
    public void setNewData(List<HomeTikTokBean> data) {
        super.setNewData(data);
        data = getData();
    }
}
