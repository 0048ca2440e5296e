/* Stand-in for NewbieGuide 2.x (not served by this registry): collects the pages and options of a guide. */
package com.app.hubert.guide.core;

import android.app.Activity;

import com.app.hubert.guide.model.GuidePage;

import java.util.ArrayList;
import java.util.List;

public class Builder {
    final Activity activity;
    final List<GuidePage> guidePages = new ArrayList<>();
    String label = "";
    boolean alwaysShow;

    public Builder(Activity activity) {
        this.activity = activity;
    }

    /** The key under which the guide remembers that it was shown. */
    public Builder setLabel(String label) {
        this.label = label;
        return this;
    }

    public Builder addGuidePage(GuidePage page) {
        guidePages.add(page);
        return this;
    }

    /** Shows the guide even when its label was already shown. */
    public Builder alwaysShow(boolean b) {
        alwaysShow = b;
        return this;
    }

    /**
     * Builds even when no label was set and uses the empty label as the key, while the library
     * throws in that case.
     */
    public Controller build() {
        return new Controller(this);
    }

    public Controller show() {
        Controller controller = build();
        controller.show();
        return controller;
    }
}
