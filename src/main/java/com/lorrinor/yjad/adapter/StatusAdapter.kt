/*
 * Shows each plan status option as a tag styled as selected or unselected from its isclock flag.
 */
package com.lorrinor.yjad.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lorrinor.yjad.R
import com.lorrinor.yjad.mobel.StatusBean

/**
 * 计划状态adapter
 * @param layoutResId 布局文件id
 * */
class StatusAdapter(layoutResId: Int, data: List<StatusBean>?) : BaseQuickAdapter<StatusBean, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder?, item: StatusBean?) {
        // isclock is asserted non-null, so a null item or flag throws here. When true, the tag
        // gets the selected background and colour.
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
