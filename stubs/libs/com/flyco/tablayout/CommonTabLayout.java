// Stand-in for FlycoTabLayout's CommonTabLayout: a row of icon+title tabs switching fragments in a container.
package com.flyco.tablayout;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.tablayout.listener.CustomTabEntity;

import java.util.ArrayList;

public class CommonTabLayout extends LinearLayout {
    private ArrayList<CustomTabEntity> mTabs;
    private ArrayList<Fragment> mFragments;
    private FragmentManager mManager;

    /**
     * attrs go only to LinearLayout, so the library's tl_ XML attributes for tab and indicator
     * styling have no effect.
     */
    public CommonTabLayout(Context context, AttributeSet attrs) { super(context, attrs); }

    public void setTabData(ArrayList<CustomTabEntity> tabs, FragmentActivity activity, int containerViewId, ArrayList<Fragment> fragments) {
        mTabs = tabs;
        mFragments = fragments;
        mManager = activity.getSupportFragmentManager();
        FragmentTransaction t = mManager.beginTransaction();
        for (Fragment f : fragments) if (!f.isAdded()) t.add(containerViewId, f).hide(f);
        t.commit();
        removeAllViews();
        for (int i = 0; i < tabs.size(); i++) {
            final int index = i;
            TextView tv = new TextView(getContext());
            tv.setText(tabs.get(i).getTabTitle());
            tv.setGravity(Gravity.CENTER);
            tv.setOnClickListener(v -> setCurrentTab(index));
            addView(tv, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        setCurrentTab(0);
    }

    /**
     * Private here, so code can't switch tabs as it can with the library's public setCurrentTab;
     * it runs only after setTabData and on a tap.
     */
    private void setCurrentTab(int index) {
        FragmentTransaction t = mManager.beginTransaction();
        for (int i = 0; i < getChildCount(); i++) {
            TextView tv = (TextView) getChildAt(i);
            tv.setSelected(i == index);
            tv.setCompoundDrawablesWithIntrinsicBounds(0, i == index ? mTabs.get(i).getTabSelectedIcon() : mTabs.get(i).getTabUnselectedIcon(), 0, 0);
            if (i < mFragments.size()) {
                if (i == index) t.show(mFragments.get(i));
                else t.hide(mFragments.get(i));
            }
        }
        t.commit();
    }
}
