/*
 * Describes one operation card by its type, title, description, background drawable and a flag for
 * showing the hot icon. Unlike the HttpResponse beans here, it extends nothing, and its fields are
 * public with no accessors.
 */
package com.tordabex.home.bean;

import androidx.annotation.DrawableRes;
import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class HomeVideoBean {
    public int type;
    public String title;
    public String description;
    public @DrawableRes int bgDrawableId;
    public boolean isShowHotIcon;
    @IntDef({OPERATION_TYPE_EXTRACT, OPERATION_TYPE_ADD, OPERATION_TYPE_DEL, OPERATION_TYPE_CROP,NEW_DOWNLOAD_TIKTOK})
    @Retention(RetentionPolicy.SOURCE)
    public @interface OperationType {
    }
    public static final int OPERATION_TYPE_EXTRACT = 0;
    public static final int OPERATION_TYPE_ADD = 1;
    public static final int OPERATION_TYPE_DEL = 2;
    public static final int OPERATION_TYPE_CROP = 3;
    public static final int NEW_DOWNLOAD_TIKTOK = 4;

    public HomeVideoBean(@OperationType int type, String title, String description, @DrawableRes int bgDrawableId, boolean isShowHotIcon) {
        this.type = type;
        this.title = title;
        this.description = description;
        this.bgDrawableId = bgDrawableId;
        this.isShowHotIcon = isShowHotIcon;
    }

    /**
     * This constructor leaves type at 0, which equals OPERATION_TYPE_EXTRACT.
     */
    public HomeVideoBean() {
    }

}
