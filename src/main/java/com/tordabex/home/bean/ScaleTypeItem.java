/*
 * Ties a title and a background drawable to a CropView.CropMode as one choice. ScaleTypeAdapter
 * reads the title and backgroundId.
 */
package com.tordabex.home.bean;

import androidx.annotation.DrawableRes;

import com.tordabex.home.View.CropView;

public class ScaleTypeItem {
    public String title; //缩放比例的标题
    public int backgroundId;
    public CropView.CropMode cropMode;

    public ScaleTypeItem(String title, @DrawableRes int backgroundId, CropView.CropMode cropMode) {
        this.title = title;
        this.backgroundId = backgroundId;
        this.cropMode = cropMode;
    }
}
