/*
 * Callback for the home fragment that only keeps a reference to the main activity.
 */
package com.tordabex.home;

import com.tordabex.home.fragments.HomeMainFragment;

public final class MainActivityListener implements HomeMainFragment.Callback {

    public final MainActivity activity;

    public MainActivityListener(MainActivity activity) {
        this.activity = activity;
    }
}
