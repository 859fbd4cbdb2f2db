/*
 * Shows the highlighted point's y value in a popup beside the point. The chart passes the selected
 * entry to refreshContent, which stores its x and y for getOffset to read when it places the
 * popup.
 */
package com.lorrinor.yjad.customView.AdLineChart

import android.content.Context
import android.widget.TextView

import com.github.mikephil.charting.components.MarkerView
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.utils.MPPointF
import com.lorrinor.yjad.R

class MyMarkerView(context: Context?, layoutResource: Int=R.layout.layout_markerview ) : MarkerView(context, layoutResource){
    private var tvContent: TextView?= null
    var entryX:Float = 0.toFloat()
    var entryY:Float = 0.toFloat()
    override fun refreshContent(e: Entry, highlight: Highlight) {
        entryX = e.x
        entryY = e.y
        // A y of 12.0 shows as "12", 2.5 stays "2.5", and exactly 0 is written as "0".
        if(e.y==0.toFloat()){
            tvContent!!.text = 0.toString()
        }else if(e.y>0 && e.y<1){
            tvContent!!.text = delZero(e.y.toString())
        }else{
            tvContent!!.text = delZero(e.y.toString())
        }
        super.refreshContent(e, highlight)
    }

    private fun delZero(s: String): String {
        if (s.endsWith(".0")){
            return  s.replace(".0","")
        }else{
            return s
        }
    }

    /**
     * Only entryX matters here, because the zero-y branches return the same offsets as the others.
     * With width 100, height 40 and entryX 7, the result is (-125, -45), which puts the popup left
     * of and above the point.
     */
    override fun getOffset(): MPPointF {
        return if(entryY==0.toFloat()&&entryX>=6){
            MPPointF((-(width + 25)).toFloat(), (-height - 5).toFloat())
        }else{
            if(entryY==0.toFloat()&&entryX<6){
                MPPointF((width + 25).toFloat(), (-height - 5).toFloat())
            }else{
                if(entryX>=6){
                    MPPointF((-(width + 25)).toFloat(), (-height - 5).toFloat())
                }else{
                    MPPointF((width + 25).toFloat(), (-height - 5).toFloat())
                }
            }
        }
    }

    /**
     * This must follow tvContent's declaration, because initializers run in order and its null
     * initializer would otherwise overwrite the found view.
     */
    init {
        tvContent = findViewById<TextView>(R.id.tv_marker)
    }
}
