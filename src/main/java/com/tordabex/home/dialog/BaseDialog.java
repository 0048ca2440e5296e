/*
 * A Dialog subclass that only forwards a context and a theme resource to Dialog.
 */
package com.tordabex.home.dialog;

import android.app.Dialog;
import android.content.Context;

/** Base of the app's themed dialogs. */
public class BaseDialog extends Dialog {
    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}
