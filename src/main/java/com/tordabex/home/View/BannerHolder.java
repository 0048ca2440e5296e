package com.tordabex.home.View;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.tordabex.home.bean.OperateTopBannerBean;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bumptech.glide.Glide;
import com.wl.tkmanager.R;

/**
 * Binds one banner page per instance: createView() inflates the item layout and keeps its image view, and
 * UpdateUI() loads the bean's image URL into that view.
 */
public class BannerHolder implements Holder<OperateTopBannerBean> {

  private ImageView imageView;

  @Override public View createView(Context context) {
    View view = LayoutInflater.from(context).inflate(R.layout.banner_item_layout, null);
    imageView = view.findViewById(R.id.banner_image);
    return view;
  }

  /**
   * Needs createView() to have run on this same instance first, because imageView is only assigned there.
   */
  @Override public void UpdateUI(Context context, int position, OperateTopBannerBean data) {
    Glide.with(context)
        .load(data.getImageUrl())
        .into(imageView);
  }
}
