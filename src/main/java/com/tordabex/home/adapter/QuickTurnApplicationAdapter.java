/*
 * Lists application entries with an icon, a name and a selection mark, and forwards taps to the
 * ApplicationSelectListener given through setListener. Selected rows get a light-blue background
 * and the "yes" mark. The row whose name equals the tiktok_app_title string also shows a hot
 * badge. Every touch on a row first reports edit mode off, and then the click is handled.
 */
package com.tordabex.home.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordabex.home.bean.QuickTurnApplicationBean;
import com.tordabex.widgets.LauncherIconView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.wl.tkmanager.R;

import me.jessyan.autosize.AutoSize;

import org.jetbrains.annotations.NotNull;

public class QuickTurnApplicationAdapter  extends BaseQuickAdapter<QuickTurnApplicationBean, BaseViewHolder> {
    private ApplicationSelectListener listener;

    Activity activity;

    public QuickTurnApplicationAdapter(int layoutResId,Activity activity){
        super(layoutResId);
        this.activity = activity;
    }
    @Override
    protected void convert(@NotNull BaseViewHolder helper,final QuickTurnApplicationBean item) {
        // 获取条目的view
        LauncherIconView itemIcon = helper.getView(R.id.item_icon);
        TextView itemText = helper.getView(R.id.app_name_item);
        ImageView selectMark = helper.getView(R.id.select_item);

        ImageView tkHotIcon = helper.getView(R.id.tk_hot_icon);

        itemIcon.setImageDrawable(item.getIcon());
        itemText.setText(item.getAppName());

        // The match is on the display name against a string resource, so the badge appears only
        // when the bean's name equals that string's text in the current locale.
        if(item.getAppName().equals(activity.getString(R.string.tiktok_app_title))){
            tkHotIcon.setVisibility(View.VISIBLE);
        }else{
            tkHotIcon.setVisibility(View.GONE);
        }

        if(item.isSelect){
            selectMark.setImageResource(R.drawable.quick_turn_select_yes);
            helper.itemView.setBackgroundColor(Color.parseColor("#e5f1fe"));
        }else{
            selectMark.setImageResource(R.drawable.quick_turn_select_no);
            helper.itemView.setBackgroundColor(Color.parseColor("#FFFFFF"));
        }

        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getLayoutPosition is read when the click happens, so the listener gets the row's
                // current place rather than its place at bind time.
                listener.onItemClicked(item,helper.getLayoutPosition());
            }
        });

        helper.itemView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves the touch unconsumed, so the click listener above still
                // fires. onEditModeChanged(false) is called for every touch event, including move
                // and up, not once per tap.
                listener.onEditModeChanged(false);
                return false;
            }
        });
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Density is applied to the global display metrics again before each inflation, so item
        // sizes follow AutoSize's scaling. This runs once for every holder created.
        AutoSize.autoConvertDensityOfGlobal(activity);
        return super.onCreateViewHolder(parent, viewType);
    }

    public void setListener(ApplicationSelectListener listener){
        this.listener = listener;
    }

    public interface ApplicationSelectListener{
        void onItemClicked(QuickTurnApplicationBean item,int position);
        void onEditModeChanged(boolean isEdit);
    }


}
