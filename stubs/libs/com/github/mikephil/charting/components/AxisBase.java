// Stand-in for MPAndroidChart 3.0.x AxisBase: keeps the axis settings.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

public abstract class AxisBase extends ComponentBase {
    private int mAxisLineColor, mLabelCount;
    private boolean mDrawGridLines = true, mCustomMax;
    private float mAxisMinimum, mAxisMaximum;
    private float[] mGridDash;
    private IAxisValueFormatter mValueFormatter;

    public void setAxisLineColor(int color) { mAxisLineColor = color; }

    public void setDrawGridLines(boolean enabled) { mDrawGridLines = enabled; }

    public void setLabelCount(int count) { mLabelCount = count; }

    public void enableGridDashedLine(float lineLength, float spaceLength, float phase) { mGridDash = new float[]{lineLength, spaceLength, phase}; }

    /**
     * Stays 0 until setAxisMinimum is called, whereas the library computes an unset minimum from
     * the data.
     */
    public float getAxisMinimum() { return mAxisMinimum; }

    public void setAxisMinimum(float min) { mAxisMinimum = min; }

    public float getAxisMaximum() { return mAxisMaximum; }

    public void setAxisMaximum(float max) {
        mAxisMaximum = max;
        mCustomMax = true;
    }

    public boolean hasCustomMaximum() { return mCustomMax; }

    public IAxisValueFormatter getValueFormatter() { return mValueFormatter; }

    public void setValueFormatter(IAxisValueFormatter f) { mValueFormatter = f; }
}
