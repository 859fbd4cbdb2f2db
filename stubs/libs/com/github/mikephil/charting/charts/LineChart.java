// Stand-in for MPAndroidChart 3.0.x LineChart: keeps data and settings, draws a plain polyline and the marker of the touched point.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

import java.util.List;

public class LineChart extends View {
    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis(), mAxisRight = new YAxis();
    private final Legend mLegend = new Legend();
    private final Description mDescription = new Description();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * These three flags are stored but never read, and no axes, legend or description are drawn
     * either.
     */
    private boolean mScaleEnabled = true, mDrawGridBackground, mDrawBorders;
    private MarkerView mMarker;
    private LineData mData;
    private Entry mHighlighted;

    public LineChart(Context context) { super(context); }

    public LineChart(Context context, AttributeSet attrs) { super(context, attrs); }

    public LineChart(Context context, AttributeSet attrs, int defStyle) { super(context, attrs, defStyle); }

    public XAxis getXAxis() { return mXAxis; }

    public YAxis getAxisLeft() { return mAxisLeft; }

    public YAxis getAxisRight() { return mAxisRight; }

    public YAxis getAxis(YAxis.AxisDependency axis) { return axis == YAxis.AxisDependency.LEFT ? mAxisLeft : mAxisRight; }

    public Legend getLegend() { return mLegend; }

    public Description getDescription() { return mDescription; }

    public void setScaleEnabled(boolean enabled) { mScaleEnabled = enabled; }

    public void setDrawGridBackground(boolean enabled) { mDrawGridBackground = enabled; }

    public void setDrawBorders(boolean enabled) { mDrawBorders = enabled; }

    public MarkerView getMarkerView() { return mMarker; }

    public void setMarkerView(MarkerView v) { mMarker = v; }

    public LineData getData() { return mData; }

    public void setData(LineData data) {
        mData = data;
        mHighlighted = null;
    }

    private List<Entry> entries() {
        return mData == null || mData.getDataSets().isEmpty() ? null : mData.getDataSets().get(0).getValues();
    }

    private float px(List<Entry> es, Entry e) {
        float max = es.get(es.size() - 1).getX(), min = es.get(0).getX();
        return max == min ? getWidth() / 2f : (e.getX() - min) / (max - min) * getWidth();
    }

    private float py(List<Entry> es, Entry e) {
        // Y runs from the left axis minimum to the largest y, or to the set maximum, with no
        // padding, whereas the library pads both ends by default.
        float max = mAxisLeft.getAxisMinimum() + 1;
        if (mAxisLeft.hasCustomMaximum()) max = mAxisLeft.getAxisMaximum();
        else for (Entry o : es) max = Math.max(max, o.getY());
        return getHeight() - (e.getY() - mAxisLeft.getAxisMinimum()) / (max - mAxisLeft.getAxisMinimum()) * getHeight();
    }

    /**
     * Only the first data set is drawn, as straight segments across the whole view, with mode,
     * circles and values ignored.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        List<Entry> es = entries();
        if (es == null || es.isEmpty()) return;
        LineDataSet set = mData.getDataSets().get(0);
        mPaint.setStrokeWidth(3);
        mPaint.setColor(set.getColor());
        for (int i = 1; i < es.size(); i++)
            canvas.drawLine(px(es, es.get(i - 1)), py(es, es.get(i - 1)), px(es, es.get(i)), py(es, es.get(i)), mPaint);
        if (mHighlighted == null) return;
        float x = px(es, mHighlighted), y = py(es, mHighlighted);
        mPaint.setColor(set.getHighLightColor());
        canvas.drawLine(x, 0, x, getHeight(), mPaint);
        if (mMarker == null) return;
        MPPointF offset = mMarker.getOffset();
        canvas.translate(x + offset.x, y + offset.y);
        mMarker.draw(canvas);
    }

    /**
     * Any touch event, moves included, highlights the entry nearest in x, and unlike the library
     * there is no drag or zoom.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        List<Entry> es = entries();
        if (es == null || es.isEmpty()) return false;
        Entry nearest = es.get(0);
        for (Entry e : es) if (Math.abs(px(es, e) - event.getX()) < Math.abs(px(es, nearest) - event.getX())) nearest = e;
        mHighlighted = nearest;
        if (mMarker != null) mMarker.refreshContent(nearest, new Highlight());
        invalidate();
        return true;
    }
}
