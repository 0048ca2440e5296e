/* Stand-in for the FlycoTabLayout variant CustomTabLayout (not in the published library): a CommonTabLayout whose selection can be cleared with setCurrentTab(-1). */
package com.flyco.tablayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.flyco.tablayout.listener.CustomTabEntity;

import java.util.ArrayList;

public class CustomTabLayout extends CommonTabLayout {
    private ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();

    public CustomTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setTabData(ArrayList<CustomTabEntity> tabEntitys) {
        tabEntities = tabEntitys;
        super.setTabData(tabEntitys);
    }

    @Override
    public void setTabData(ArrayList<CustomTabEntity> tabEntitys, FragmentActivity fa, int containerViewId,
                           ArrayList<Fragment> fragments) {
        tabEntities = tabEntitys;
        super.setTabData(tabEntitys, fa, containerViewId, fragments);
    }

    /**
     * A negative index shows no tab as selected; getCurrentTab() keeps the last real tab, so a tap
     * on it is reported as a reselect.
     */
    @Override
    public void setCurrentTab(int currentTab) {
        if (currentTab < 0) {
            updateTabSelection(-1);
        } else {
            super.setCurrentTab(currentTab);
        }
    }

    /** Draws the tab at position as selected and every other tab as unselected (-1: none). */
    public void updateTabSelection(int position) {
        for (int i = 0; i < getTabCount() && i < tabEntities.size(); i++) {
            boolean selected = i == position;
            TextView title = getTitleView(i);
            title.setTextColor(selected ? getTextSelectColor() : getTextUnselectColor());
            if (getTextBold() == 1) {
                title.getPaint().setFakeBoldText(selected);
            }
            ImageView icon = getIconView(i);
            CustomTabEntity entity = tabEntities.get(i);
            icon.setImageResource(selected ? entity.getTabSelectedIcon() : entity.getTabUnselectedIcon());
        }
    }
}
