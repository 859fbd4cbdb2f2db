/*
 * Binds each ListItem into one stats row. The status icon comes from changeImageByCode using code,
 * money goes through Utils.formatNumber, totalShow and totalHit become plain text, and hitRate is
 * shown as given.
 */
package com.lorrinor.yjad.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.syrimex.module.ListItem
import com.lorrinor.yjad.R
import com.lorrinor.yjad.changeImageByCode
import com.lorrinor.yjad.util.Utils

class MeDetailsAdapter (layoutResId: Int, data: MutableList<ListItem>?) :
    BaseQuickAdapter<ListItem, BaseViewHolder>(layoutResId, data){
    override fun convert(helper: BaseViewHolder, item: ListItem) {
        changeImageByCode(helper.getView<ImageView>(R.id.iv_status), item.code)
        helper.setText(R.id.tv_text,item.title)
        helper.setText(R.id.tv_money, Utils.formatNumber(item.money))
        // Converted to text so setText receives a string; its other overload takes a string
        // resource id.
        helper.setText(R.id.tv_show,item.totalShow.toString())
        helper.setText(R.id.tv_number_click,item.totalHit.toString())
        helper.setText(R.id.tv_risk_click,item.hitRate)
    }
}
