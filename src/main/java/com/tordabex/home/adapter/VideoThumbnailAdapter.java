/*
 * Shows a list of image sources, held as strings, in thumbnail rows. Glide loads each source into
 * the row's ImageView.
 */
package com.tordabex.home.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.wl.tkmanager.R;

public class VideoThumbnailAdapter extends BaseItemAdapter<String> {

    public VideoThumbnailAdapter(Context context) {
        super(context);
    }

    @Override
    public void convert(ItemViewHolder holder, int position) {
        // An empty string skips the Glide load. A null item throws NullPointerException at
        // length().
        if (getItem(position).length()>0){
            Glide.with(holder.getView(R.id.iv_thumb_nail)).load(getItem(position))
                    .into((ImageView) holder.getView(R.id.iv_thumb_nail));
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_video_thumb_nail;
    }
}
