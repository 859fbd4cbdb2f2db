/*
 * Maps an x value to a label by cutting it to an int: 4.7 with 3 labels gives 4 % 3, which is
 * index 1, so the labels repeat. An empty list throws on the modulo.
 */
package com.lorrinor.yjad.customView.AdLineChart

import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.formatter.IAxisValueFormatter

class MyXFormatter(private val mValues: List<String>) : IAxisValueFormatter {

    override fun getFormattedValue(value: Float, axis: AxisBase): String {
        return mValues[value.toInt() % mValues.size]
    }

    companion object {

        private const val TAG = "MyXFormatter"
    }
}
