/*
 * Binds each OfferBean to one text label. isClick picks the selected or unselected background and
 * colour, and type is the label text.
 */
package com.lorrinor.yjad.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lorrinor.yjad.R
import com.lorrinor.yjad.mobel.OfferBean

class OfferAdapter(layoutResId: Int, data: MutableList<OfferBean>?) :
        BaseQuickAdapter<OfferBean, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder?, item: OfferBean?) {
        // Both item and helper are asserted non-null, so a null either one throws; the text is set
        // the same way in both branches.
        if (item!!.isClick) {
            helper!!.setBackgroundRes(R.id.tv_text, R.drawable.shape_bg_selected)
            helper.setTextColor(R.id.tv_text,mContext.resources.getColor(R.color.colorfe8d01))
            helper.setText(R.id.tv_text, item.type)
        } else {
            helper!!.setBackgroundRes(R.id.tv_text, R.drawable.shape_bg_noselected)
            helper.setTextColor(R.id.tv_text,mContext.resources.getColor(R.color.color1b1b1b))
            helper.setText(R.id.tv_text, item.type)
        }
    }
}
