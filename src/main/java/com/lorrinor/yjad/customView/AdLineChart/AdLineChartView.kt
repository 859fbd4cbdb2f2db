/*
 * Wraps an MPAndroidChart LineChart with a fixed look that is set once at construction, then takes
 * x-axis labels and line points separately. Every constructor stores the context and calls
 * initView. initView hides the legend, description, borders, grid background and right axis,
 * blocks scaling and attaches MyMarkerView. setXLineData swaps in a MyXFormatter that shows each x
 * value as a label from the list. setData replaces the chart data with one styled curve, and both
 * methods call invalidate to redraw.
 */
package com.lorrinor.yjad.customView.AdLineChart

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet

import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet

class AdLineChartView : LineChart {
    var mContext:Context?=null
    private var xl: XAxis? = null
    var yl:YAxis? = null

    constructor(context: Context): super(context){
        mContext = context
        initView()
    }

    constructor(context: Context, attrs:AttributeSet): super(context,attrs){
        mContext = context
        initView()
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int):super(context, attrs, defStyle){
        mContext = context
        initView()
    }

    private fun initView() {
        xl = xAxis
        legend.isEnabled = false//不显示图例
        setScaleEnabled(false)//不能缩放
        markerView = MyMarkerView(mContext)
        description.isEnabled = false //隐藏“Description Label”
        setDrawGridBackground(false)//不显示网格
        setDrawBorders(false)

        xl!!.position = XAxis.XAxisPosition.BOTTOM//x轴底部显示
        xl!!.setAxisLineColor(Color.parseColor("#ffffff"))//x轴线颜色
        xl!!.setDrawGridLines(false)//不显示网格
        xl!!.labelRotationAngle = 0f

        // This is the same axis as leftAxis below, so these settings and that line colour all land
        // on the one y axis that is shown.
        yl = getAxis(YAxis.AxisDependency.LEFT)//获取左侧y轴
        yl!!.axisMinimum = 0f//设置最小值 从0开始
        yl!!.setLabelCount(5)
        yl!!.enableGridDashedLine(40f, 3f, 0f)
        val rightAxis = axisRight//获取右侧y轴
        val leftAxis = axisLeft//获取左侧y轴
        rightAxis.isEnabled = false//不显示右侧y轴
        leftAxis.setAxisLineColor(Color.parseColor("#ffffff"))
    }

    fun setXLineData(s: MutableList<String>) {
        // An empty list makes MyXFormatter throw as soon as the axis labels are drawn.
        xl!!.valueFormatter = MyXFormatter(s)
        invalidate()
    }

    fun setData(e: MutableList<Entry>) {
        val dataSet = LineDataSet(e, "Label")
        dataSet.mode = LineDataSet.Mode.HORIZONTAL_BEZIER//显示曲线
        dataSet.setDrawCircles(false)//不显示小圆点
        dataSet.setDrawValues(false)//不显示数值
        dataSet.color = Color.parseColor("#ffa803")
        dataSet.highLightColor = Color.parseColor("#ff5886")
        // On a selected point, only the vertical highlight line is drawn.
        dataSet.setDrawHorizontalHighlightIndicator(false)
        data = LineData(dataSet)
        invalidate()
    }
}
