/*
 * Holds one slogan's text and three color settings for text, background and shadow. Each color is
 * stored as a serial and an alpha, and fastjson maps every field to a short JSON key.
 */
package com.tordabex.home.bean;

import com.tordabex.base.bean.BaseConfigBean;

import com.alibaba.fastjson.annotation.JSONField;

public class SloganConfigBean extends BaseConfigBean {
    @JSONField(name = "id")
    public int id; // 配置索引id

    @JSONField(name = "st")
    public String sloganText;

    @JSONField(name = "ts")
    public int textColorSerial; // 文字颜色
    @JSONField(name = "ta")
    public int textColorAlpha;  // 文字透明度

    @JSONField(name = "bs")
    public int backgroundColorSerial; // 背景颜色
    @JSONField(name = "ba")
    public int backgroundColorAlpha;   // 背景透明度

    @JSONField(name = "ss")
    public int shadowColorSerial; // 阴影颜色
    @JSONField(name = "sa")
    public int shadowColorAlpha;  // 阴影透明度
    public SloganConfigBean() {}
    /**
     * This constructor sets the text to an empty string and all six color values to 0. The
     * no-argument constructor instead leaves sloganText null.
     */
    public SloganConfigBean(int id) {
        this.id = id;
        this.sloganText = "";
        this.textColorSerial = 0;
        this.textColorAlpha = 0;
        this.backgroundColorSerial = 0;
        this.backgroundColorAlpha = 0;
        this.shadowColorSerial = 0;
        this.shadowColorAlpha = 0;
    }
}
