/*
 * Every method builds a Glide request for a drawable resource bound to the given Context. The
 * loopCount variants attach a LoopListener that sets the loop count on the decoded GIF just before
 * Glide shows it. load lets Glide pick the decoder, loadGif forces GIF decoding and loadImage
 * forces a bitmap.
 */
package com.tordabex.glide;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/**
 * Glide helpers for drawable resources. A GIF resource plays as a GifDrawable; the loopCount
 * arguments set how often it plays (1 = once).
 */
public class ImageLoader {

    /** Any resource; a GIF keeps playing. */
    public static void load(Context context, ImageView imageView, @DrawableRes int res) {
        Glide.with(context).load(res).into(imageView);
    }

    /** Any resource; a GIF plays loopCount times. */
    public static void load(Context context, ImageView imageView, @DrawableRes int res, int loopCount) {
        Glide.with(context).load(res).listener(new LoopListener<>(loopCount)).into(imageView);
    }

    /** The resource must be a GIF. */
    public static void loadGif(Context context, ImageView imageView, @DrawableRes int res, int loopCount) {
        // asGif makes the load fail for a resource that is not a GIF.
        Glide.with(context).asGif().load(res).listener(new LoopListener<>(loopCount)).into(imageView);
    }

    /** A still image: a GIF shows its first frame. */
    public static void loadImage(Context context, ImageView imageView, @DrawableRes int res) {
        Glide.with(context).asBitmap().load(res).into(imageView);
    }

    /**
     * Generic so that one listener fits both the Drawable request of load and the GifDrawable
     * request of loadGif.
     */
    private static class LoopListener<T extends Drawable> implements RequestListener<T> {
        private final int loopCount;

        LoopListener(int loopCount) {
            this.loopCount = loopCount;
        }

        @Override
        public boolean onLoadFailed(GlideException e, Object model, Target<T> target, boolean isFirstResource) {
            return false;
        }

        @Override
        public boolean onResourceReady(T resource, Object model, Target<T> target, DataSource dataSource, boolean isFirstResource) {
            // GifDrawable takes -1 for endless play and 0 for the count stored in the GIF, and any
            // other value below 1 throws IllegalArgumentException. A still image is left alone.
            if (resource instanceof GifDrawable) {
                ((GifDrawable) resource).setLoopCount(loopCount);
            }
            // Returning false lets Glide go on and set the resource into the target, and also
            // handle a failure itself.
            return false;
        }
    }
}
