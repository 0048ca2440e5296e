/*
 * Common superclass of the app's screens: getActivity returns the instance itself, and the three
 * refresh hooks do nothing unless a subclass overrides them.
 */
package com.tordabex.base;

import android.app.Activity;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the app's main screens. The hooks below are called by subclasses and have no effect of
 * their own.
 */
public class BaseActivity extends AppCompatActivity {

    public Activity getActivity() {
        return this;
    }

    public void refreshWindow() {
    }

    public void refreshState() {
    }

    public void refreshAfterPayment() {
    }
}
