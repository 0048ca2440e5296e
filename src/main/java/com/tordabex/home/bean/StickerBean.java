/*
 * A mutable holder with public fields for one overlay box. The constructor sets all five, and
 * nothing checks them.
 */
package com.tordabex.home.bean;

/**
 * A box on the preview handed to FFmpegUtils: top-left x,y and size in pixels, plus the image to
 * overlay (null for a logo-removal box).
 */
public class StickerBean {
    public float x;
    public float y;
    /**
     * Size is in whole pixels, while the position can be fractional.
     */
    public int width;
    public int height;
    public String imagePath;

    public StickerBean(float x, float y, int width, int height, String imagePath) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.imagePath = imagePath;
    }
}
