/*
 * Lists DefaultTikTokBean regions as toggleable items. A selected item (isInstalling) gets the
 * highlighted background and blue text; the others get a plain background and grey text. Each flag
 * comes from TikTokRegionData's name-to-flag map. A tap ignores names containing the China text,
 * sends non-VIP users to HomeMainFragment.showRechargeDialog, and otherwise flips isInstalling on
 * the bean, notifies the listener and redraws the whole list. Selection state lives in the beans,
 * so the caller reads it back from the data list.
 */
package com.tordabex.home.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordabex.home.Utils.AuditUtils;
import com.tordabex.home.Utils.TikTokRegionData;
import com.tordabex.home.bean.DefaultTikTokBean;
import com.tordabex.home.fragments.HomeMainFragment;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.wl.tkmanager.R;

public class NewAddMoreCountryAdapter extends BaseQuickAdapter<DefaultTikTokBean, BaseViewHolder> {
    /**
     * Passed to HomeMainFragment.showRechargeDialog when a non-VIP user taps a row.
     */
    private Activity activity;

    public NewAddMoreCountryAdapter(Activity activity) {
        super(R.layout.new_add_country_item);
        this.activity = activity;
    }

    private OnCountryChangedListener listener;

    @Override
    protected void convert(BaseViewHolder holder, DefaultTikTokBean item) {
        holder.itemView.setBackground(mContext.getDrawable(item.isInstalling ? R.drawable.new_country_select_bg : R.drawable.bg_fafafb_8));
        ImageView countryIcon = holder.getView(R.id.country_icon);
        TextView countryName = holder.getView(R.id.country_name);

        // A name missing from the map returns null, and the icon is then left as it was.
        Integer flagResId = TikTokRegionData.getCountryFlagMap().get(item.getName());
        if (flagResId != null) {
            countryIcon.setImageResource(flagResId);
        }
        countryName.setText(item.getName());
        if (item.isInstalling()) {
            countryName.setTextColor(Color.parseColor("#396EF7"));
        } else {
            countryName.setTextColor(Color.parseColor("#A5B1BB"));
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // the China entry cannot be toggled
                if (item.getName().contains("中国")) {
                    return;
                }

                // Any status other than 1 counts as non-VIP. The item is not flipped and the
                // listener is not called.
                if (AuditUtils.getVipStatus() != 1) {
                    HomeMainFragment.showRechargeDialog(activity);
                    return;
                }

                if (!item.isInstalling()) { //如果没有安装就选中，变成蓝色，如果是选中状态，就是取消
                    countryName.setTextColor(Color.parseColor("#396EF7"));
                } else {
                    countryName.setTextColor(Color.parseColor("#A5B1BB"));
                }
                // The flip happens before onCountryChanged, so the listener sees the new state.
                // notifyDataSetChanged then rebinds every row, which also updates the background
                // that only convert sets.
                item.setInstalling(!item.isInstalling());
                listener.onCountryChanged();
                notifyDataSetChanged();

            }
        });
    }


    public void setOnCountryChangedListener(OnCountryChangedListener listener) {
        this.listener = listener;

    }


    public interface OnCountryChangedListener {
        void onCountryChanged();
    }
}
