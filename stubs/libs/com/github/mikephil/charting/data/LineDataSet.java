// Stand-in for MPAndroidChart 3.0.x LineDataSet: keeps the entries and the line settings.
package com.github.mikephil.charting.data;

import java.util.List;

public class LineDataSet {
    private final List<Entry> entries;
    private final String mLabel;
    private Mode mMode;
    private int mColor, mHighLightColor;
    private boolean mDrawCircles = true, mDrawValues = true, mDrawHorizontalHighlight = true;

    /**
     * Only HORIZONTAL_BEZIER is defined and mMode starts null, whereas the library also has
     * LINEAR, its default, plus STEPPED and CUBIC_BEZIER.
     */
    public enum Mode { HORIZONTAL_BEZIER }

    public LineDataSet(List<Entry> entries, String label) {
        this.entries = entries;
        mLabel = label;
    }

    public List<Entry> getValues() { return entries; }

    public Mode getMode() { return mMode; }

    public void setMode(Mode mode) { mMode = mode; }

    public int getColor() { return mColor; }

    public void setColor(int color) { mColor = color; }

    public int getHighLightColor() { return mHighLightColor; }

    public void setHighLightColor(int color) { mHighLightColor = color; }

    public void setDrawCircles(boolean enabled) { mDrawCircles = enabled; }

    public void setDrawValues(boolean enabled) { mDrawValues = enabled; }

    public void setDrawHorizontalHighlightIndicator(boolean enabled) { mDrawHorizontalHighlight = enabled; }
}
