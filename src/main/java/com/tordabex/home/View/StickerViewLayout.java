/*
 * A FrameLayout that records each StickerView added through addView(View) in insertion order. It
 * wires each sticker's removal so the sticker leaves both that list and the layout, and lets
 * callers swap a sticker's image by slogan id.
 */
package com.tordabex.home.View;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.tordabex.home.bean.SloganConfigBean;

import java.util.LinkedList;

public class StickerViewLayout extends FrameLayout {

    private LinkedList<StickerView> stickerViews = new LinkedList<>();
    private StickerView.StickerSelectedListener selectedListener;

    public StickerViewLayout(Context context) {
        super(context);
    }

    public StickerViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void addView(View view) {
        super.addView(view);
        // Only this single-argument addView registers stickers; views added through other
        // overloads are not tracked.
        if (view instanceof StickerView){
            stickerViews.add((StickerView) view);
            final View child = view;
            ((StickerView) view).setOnRemovedListener(new StickerView.StickerRemovedListener() {
                @Override
                public void onRemoved() {
                    // Removal drops the sticker from the list and the layout, then detaches its
                    // selection listener.
                    stickerViews.remove(child);
                    removeView(child);
                    ((StickerView) child).clearSelectedListener();
                }
            });
            // Only slogan stickers get the listener, and each gets the one set at the time it was
            // added; a later setOnSelectedListener does not reach stickers already added.
            if (((StickerView) view).getSloganId() != -1){
                ((StickerView) view).setOnSelectedListener(selectedListener);
            }
        }
    }

    /*
    * 替换对应饰品的图片
    * */

    public void replaceSticker(Bitmap bitmap, SloganConfigBean sloganConfig){
        // Only the first sticker with a matching id is replaced; with no match nothing happens.
        for (int i = 0; i < stickerViews.size(); i++){
            StickerView stickerView = stickerViews.get(i);
            if (stickerView.getSloganId() == sloganConfig.id){
                stickerView.replaceBitmap(bitmap, sloganConfig);
                break;
            }
        }
    }

    /**
     * Returns the live list, so changes made through it affect this layout's tracking.
     */
    public LinkedList getStickerViewList(){
        return stickerViews;
    }

    public void setOnSelectedListener(StickerView.StickerSelectedListener selectedListener) {
        this.selectedListener = selectedListener;
    }
}
