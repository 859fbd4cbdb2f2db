// Stand-in for ImmersionBar 2.x (com.gyf.barlibrary): status-bar colour, dark font and fitsSystemWindows.
package com.gyf.barlibrary;

import android.app.Activity;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class ImmersionBar {
    private final Activity mActivity;
    private final View mContent;
    private int mColor;
    private boolean mDarkFont, mFits, mTransparent;

    private ImmersionBar(Activity activity) {
        mActivity = activity;
        mContent = activity.getWindow().getDecorView().findViewById(android.R.id.content);
    }

    public static ImmersionBar with(Activity activity) { return new ImmersionBar(activity); }

    public ImmersionBar statusBarColor(int colorRes) {
        mColor = ContextCompat.getColor(mActivity, colorRes);
        mTransparent = false;
        return this;
    }

    public ImmersionBar transparentStatusBar() {
        mTransparent = true;
        return this;
    }

    public ImmersionBar statusBarDarkFont(boolean darkFont) {
        mDarkFont = darkFont;
        return this;
    }

    public ImmersionBar fitsSystemWindows(boolean fits) {
        mFits = fits;
        return this;
    }

    /**
     * Ignores its argument, whereas the library uses it to set the status-bar font colour on Flyme
     * OS.
     */
    public ImmersionBar flymeOSStatusBarFontColor(int colorRes) { return this; }

    public void init() {
        Window w = mActivity.getWindow();
        w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        w.setStatusBarColor(mTransparent ? Color.TRANSPARENT : mColor);
        View decor = w.getDecorView();
        int ui = decor.getSystemUiVisibility() & ~(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        if (mDarkFont) ui |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        if (mTransparent) ui |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        decor.setSystemUiVisibility(ui);
        mContent.setFitsSystemWindows(mFits);
        if (!mFits) mContent.setPadding(0, 0, 0, 0);
        mContent.requestApplyInsets();
    }
}
