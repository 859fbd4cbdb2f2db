/*
 * Shows each purpose option as a tag whose background and text colour reflect whether the option
 * is selected.
 */
package com.lorrinor.yjad.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lorrinor.yjad.R
import com.lorrinor.yjad.mobel.PurposeBean

class PurposeAdapter(layoutResId: Int, data: List<PurposeBean>?) : BaseQuickAdapter<PurposeBean, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder?, item: PurposeBean?) {
        // isclock is asserted non-null. True gives the selected drawable and orange-toned colour,
        // and false gives the unselected drawable and dark text.
        if (item?.isclock!!) {
            helper!!.setBackgroundRes(R.id.tv_text, R.drawable.shape_bg_selected)
            helper!!.setTextColor(R.id.tv_text, mContext.resources.getColor(R.color.colorfe8d01))
            helper!!.setText(R.id.tv_text, item.type)
        } else {
            helper!!.setBackgroundRes(R.id.tv_text, R.drawable.shape_bg_noselected)
            helper!!.setTextColor(R.id.tv_text, mContext.resources.getColor(R.color.color1b1b1b))
            helper!!.setText(R.id.tv_text, item?.type)
        }
    }
}
