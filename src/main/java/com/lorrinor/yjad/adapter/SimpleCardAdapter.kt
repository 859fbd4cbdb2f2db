/*
 * Fills a plan card with its status icon, name, formatted money, show and hit counts and hit rate.
 */
package com.lorrinor.yjad.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.syrimex.module.PlanListItem
import com.lorrinor.yjad.changeImageByCode
import com.lorrinor.yjad.R
import com.lorrinor.yjad.util.Utils

class SimpleCardAdapter(layoutResId: Int, data: List<PlanListItem>?) : BaseQuickAdapter<PlanListItem, BaseViewHolder>(layoutResId, data) {
    /**
     * Both parameters are non-null here, so no assertions are needed, unlike the other adapters.
     */
    override fun convert(helper: BaseViewHolder, item: PlanListItem) {
        changeImageByCode(this@SimpleCardAdapter, helper.getView<ImageView>(R.id.iv_status), item.code)
        helper.setText(R.id.tv_text, item.planName)
        // Money goes through Utils.formatNumber, while the counts use plain toString.
        helper.setText(R.id.tv_money, Utils.formatNumber(item.money))
        helper.setText(R.id.tv_show, item.totalShow.toString())
        helper.setText(R.id.tv_number_click, item.totalHit.toString())
        helper.setText(R.id.tv_risk_click, item.hitRate)
    }
}
