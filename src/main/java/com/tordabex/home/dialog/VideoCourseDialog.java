/*
 * Shows a two-page image tutorial: the first tap on the image swaps in the second picture, and the
 * next tap closes the dialog. The static show() builds and shows one in a single call.
 */
package com.tordabex.home.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.wl.tkmanager.R;

import per.goweii.anylayer.DialogLayer;

/**
 * 视频教程弹窗
 */
public class VideoCourseDialog extends DialogLayer {

    private ImageView courseImage;

    /**
     * Only ever 0 or 1. Once it is 1, the image is never set again.
     */
    private int clickCount = 0;

    public VideoCourseDialog(Activity context) {
        super(context);
        contentView(R.layout.video_course_dialog_layout);
    }

    public static void show(Activity context) {
        VideoCourseDialog dialog = new VideoCourseDialog(context);
        dialog.show();
    }

    @Override
    public void onAttach() {
        super.onAttach();
        courseImage = getView(R.id.course_image);
        courseImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first tap swaps to the second image, and every later tap calls dismiss(false).
                if (clickCount == 0) {
                    courseImage.setImageResource(R.drawable.video_course_two);
                    clickCount++;
                } else {
                    dismiss(false);
                }
            }
        });
    }
}
