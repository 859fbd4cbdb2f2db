// Stand-in for FlycoTabLayout's SlidingTabLayout: one title per ViewPager page, following the pager.
package com.flyco.tablayout;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SlidingTabLayout extends LinearLayout {
    /**
     * The library's tl_ XML attributes are not read, so its indicator, text colours and sizes are
     * not applied.
     */
    public SlidingTabLayout(Context context, AttributeSet attrs) { super(context, attrs); }

    public void setViewPager(final ViewPager vp) {
        removeAllViews();
        for (int i = 0; i < vp.getAdapter().getCount(); i++) {
            final int index = i;
            TextView tv = new TextView(getContext());
            tv.setText(vp.getAdapter().getPageTitle(i));
            tv.setGravity(Gravity.CENTER);
            tv.setSelected(i == vp.getCurrentItem());
            tv.setOnClickListener(v -> vp.setCurrentItem(index));
            addView(tv, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        vp.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                for (int i = 0; i < getChildCount(); i++) getChildAt(i).setSelected(i == position);
            }
        });
    }

    public TextView getTitleView(int tab) { return (TextView) getChildAt(tab); }

    public int getTabCount() { return getChildCount(); }
}
