package com.tordabex.home.Utils;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.wl.tkmanager.R;

import com.bilibili.boxing.loader.IBoxingCallback;
import com.bilibili.boxing.loader.IBoxingMediaLoader;

public class GlideImageLoader implements IBoxingMediaLoader {

    @Override
    public void displayThumbnail(ImageView imageView, String imagePath, int width, int height) {
        String url = "file://" + imagePath;
        // Thumbnails are center-cropped to the requested size and show a placeholder drawable
        // while loading. An IllegalArgumentException from Glide, such as the one thrown for a
        // destroyed activity context, is swallowed.
        try {
            Glide.with(imageView.getContext())
                    .load(url)
                    .placeholder(R.drawable.corner_bg_white_8)
                    .centerCrop()
                    .override(width, height)
                    .into(imageView);
        } catch (IllegalArgumentException e) {

        }
    }

    @Override
    public void displayRaw(ImageView imageView, String imagePath, int maxWidth, int maxHeight, final IBoxingCallback callback) {
        String url = "file://" + imagePath;
        Glide.with(imageView.getContext())
                .load(url)
                .into(imageView);
    }
}
