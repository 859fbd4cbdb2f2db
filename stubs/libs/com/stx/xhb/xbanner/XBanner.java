// Stand-in for XBanner: a ViewPager with one inflated page per item, auto-play and item clicks.
package com.stx.xhb.xbanner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.stx.xhb.xbanner.entity.SimpleBannerInfo;
import com.stx.xhb.xbanner.transformers.Transformer;

import java.util.ArrayList;
import java.util.List;

/**
 * Is itself the ViewPager, where XBanner is a layout that wraps one.
 */
public class XBanner extends ViewPager {
    private XBannerAdapter mAdapter;
    private OnItemClickListener mListener;
    private boolean mAutoPlay, mClipChildrenMode;
    private Transformer mTransformer;
    private final Runnable mNext = new Runnable() {
        @Override
        public void run() {
            int count = getAdapter() == null ? 0 : getAdapter().getCount();
            if (mAutoPlay && count > 1) setCurrentItem((getCurrentItem() + 1) % count);
            postDelayed(this, 5000);
        }
    };

    public interface XBannerAdapter { void loadBanner(XBanner banner, Object model, View view, int position); }

    public interface OnItemClickListener { void onItemClick(XBanner banner, Object model, View view, int position); }

    public XBanner(Context context, AttributeSet attrs) { super(context, attrs); }

    public void loadImage(XBannerAdapter adapter) { mAdapter = adapter; }

    public void setOnItemClickListener(OnItemClickListener listener) { mListener = listener; }

    public void setAutoPlayAble(boolean autoPlayAble) { mAutoPlay = autoPlayAble; }

    /**
     * This mode and the transformer are only stored, never applied, while XBanner uses them to lay
     * out and animate its pages.
     */
    public void setIsClipChildrenMode(boolean mode) { mClipChildrenMode = mode; }

    public void setPageTransformer(Transformer transformer) { mTransformer = transformer; }

    public void setBannerData(int layoutResId, final List<? extends SimpleBannerInfo> models) {
        final List<View> pages = new ArrayList<>();
        for (int i = 0; i < models.size(); i++) {
            final int position = i;
            final View page = LayoutInflater.from(getContext()).inflate(layoutResId, this, false);
            if (mAdapter != null) mAdapter.loadBanner(this, models.get(i), page, i);
            page.setOnClickListener(v -> {
                if (mListener != null) mListener.onItemClick(this, models.get(position), page, position);
            });
            pages.add(page);
        }
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() { return pages.size(); }

            @Override
            public boolean isViewFromObject(View view, Object object) { return view == object; }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(pages.get(position));
                return pages.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) { container.removeView((View) object); }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        postDelayed(mNext, 5000);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mNext);
        super.onDetachedFromWindow();
    }
}
