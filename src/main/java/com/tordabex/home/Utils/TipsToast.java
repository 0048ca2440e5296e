/*
 * Shows a custom toast that holds either one line of text or a title plus content, keeping at most
 * one toast on screen. Static fields hold the current toast and the texts for the next build.
 * showToast and showTwoLineToast set twoLine and the texts, then showToastInternal calls
 * buildToast. buildToast cancels the previous toast and inflates a fresh layout. The overridden
 * show and cancel swallow exceptions from the platform Toast.
 */
package com.tordabex.home.Utils;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.wl.tkmanager.R;

public class TipsToast extends Toast {
    private static String toastText = "";
    private static String titleText = "";
    private static String contentText = "";
    /**
     * The last toast built; cancelCurrent hides it before a new one replaces it.
     */
    private static TipsToast currentToast;
    /**
     * Read by buildToast to choose which layout is visible. Each public show method sets it first,
     * because a leftover value would show the wrong layout.
     */
    private static boolean twoLine;

    /**
     * Both the one-line and the two-line views are filled every time, and only their visibility
     * picks one. Any exception is printed and not rethrown.
     */
    private static void buildToast(Context context, CharSequence text) {
        try {
            cancelCurrent();
            currentToast = new TipsToast(context);
            View layout = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.tips_toast_layout, null);
            RelativeLayout rlToastItem = layout.findViewById(R.id.rl_toast_item);
            RelativeLayout.LayoutParams durationParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            rlToastItem.setLayoutParams(durationParams);
            TextView textView = layout.findViewById(R.id.toast_text);
            // String.valueOf turns a null text into "null" instead of throwing.
            toastText = String.valueOf(text);
            textView.setText(toastText);


            LinearLayout twoLineView= layout.findViewById(R.id.layout_two_line);
            TextView textTitle = layout.findViewById(R.id.toast_title);
            TextView textContent = layout.findViewById(R.id.toast_content);
            textTitle.setText(titleText);
            textContent.setText(contentText);
            if (twoLine){
                twoLineView.setVisibility(View.VISIBLE);
                textView.setVisibility(View.GONE);
            }else {
                twoLineView.setVisibility(View.GONE);
                textView.setVisibility(View.VISIBLE);
            }
            currentToast.setView(layout);
            // Centred, shifted 70 px down.
            currentToast.setGravity(Gravity.CENTER, 0, 70);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void showToast(Context context, CharSequence text, int duration){
        twoLine = false;
        // Always passes LENGTH_SHORT, so these toasts are short whatever duration the caller gives.
        showToastInternal(context, text, Toast.LENGTH_SHORT);
    }

    private static void showToastInternal(Context context, CharSequence text, int duration) {
        buildToast(context, text);
        // Only LENGTH_LONG means long; any other value gives a short toast.
        if(duration == Toast.LENGTH_LONG)
            currentToast.setDuration(Toast.LENGTH_LONG);
        else
            currentToast.setDuration(Toast.LENGTH_SHORT);
        currentToast.show();
    }

    public TipsToast(Context context) {
        super(context);
    }

    /**
     * A failing show or cancel in the platform Toast is caught here and never reaches the caller.
     */
    @Override
    public void cancel() {
        try {
            super.cancel();
        } catch (Exception e) {
        }
    }

    @Override
    public void show() {
        try {
            super.show();
        } catch (Exception e) {
        }
    }

    public static void cancelCurrent() {
        if (null != currentToast)
            currentToast.cancel();
    }

    /**
     * Title and content go into the static fields before the build. The one-line text is empty
     * because that view is hidden. Unlike showToast, this keeps the caller's duration, so
     * LENGTH_LONG gives a long toast.
     */
    public static void showTwoLineToast(Context context, CharSequence title, CharSequence content, int duration) {
        titleText = String.valueOf(title);
        contentText = String.valueOf(content);
        twoLine = true;
        showToastInternal(context, "", duration);
    }
}
