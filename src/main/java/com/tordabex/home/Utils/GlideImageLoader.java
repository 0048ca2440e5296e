package com.tordabex.home.Utils;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.wl.tkmanager.R;

import d.e.a.g.a;

public class GlideImageLoader implements d.e.a.g.c_2 {

    /**
     * An IllegalArgumentException from Glide, such as for a destroyed activity, is swallowed and
     * the view is left unchanged.
     */
    @Override
    public void a(ImageView imageView, String imagePath, int width, int height) {
        String url = "file://" + imagePath;
        try {
            Glide.with(imageView.getContext())
                    .load(url)
                    .T(R.drawable.corner_bg_white_8)
                    .d()
                    .override(width, height)
                    .into(imageView);
        } catch (IllegalArgumentException e) {

        }
    }

    /**
     * Ignores the size limits and callback, and has no exception handling.
     */
    @Override
    public void b(ImageView imageView, String imagePath, int maxWidth, int maxHeight, final a callback) {
        String url = "file://" + imagePath;
        Glide.with(imageView.getContext())
                .load(url)
                .into(imageView);
    }
}
