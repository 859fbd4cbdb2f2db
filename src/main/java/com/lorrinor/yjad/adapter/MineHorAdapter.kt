/*
 * Binds PlanCountBean items as a name plus a count. getLinearGradientSpan draws the count with
 * LinearGradientFontSpan between two fixed colors.
 */
package com.lorrinor.yjad.adapter

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.syrimex.module.PlanCountBean
import com.lorrinor.yjad.R
import com.lorrinor.yjad.customView.LinearGradientFontSpan

class MineHorAdapter (layoutResId: Int, data: MutableList<PlanCountBean>?) : BaseQuickAdapter<PlanCountBean, BaseViewHolder?>(layoutResId, data){


    override fun convert(helper: BaseViewHolder?, item: PlanCountBean?) {
        val putingText:TextView = helper!!.getView(R.id.tv_puting)
        // These literals exceed Int.MAX_VALUE, so Kotlin types them as Long; toInt keeps the low
        // 32 bits as the Int color.
        putingText.text = getLinearGradientSpan(item!!.count.toString(),0xFFFFEABA.toInt(), 0xFFBE8B49.toInt())
        helper.setText(R.id.tv_name,item.name)
    }

    fun getLinearGradientSpan(string: String, startColor: Int, endColor: Int): SpannableStringBuilder {
        var spannableStringBuilder = SpannableStringBuilder(string)
        // The span covers the full text from 0 to its length. EXCLUSIVE_EXCLUSIVE leaves any text
        // inserted later at either edge unstyled.
        spannableStringBuilder.setSpan(LinearGradientFontSpan(startColor,endColor), 0, spannableStringBuilder.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        return spannableStringBuilder
    }
}
