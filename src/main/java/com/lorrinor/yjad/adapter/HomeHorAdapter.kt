/*
 * Binds NumberHorBean items as title and value tiles, styled by isclock. When it is set, the tile
 * gets shape_bg_hor_choose with white text; otherwise it gets the white variant with dark text.
 */
package com.lorrinor.yjad.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lorrinor.yjad.R
import com.lorrinor.yjad.mobel.NumberHorBean

class HomeHorAdapter (layoutResId: Int, data: MutableList<NumberHorBean>?) : BaseQuickAdapter<NumberHorBean, BaseViewHolder?>(layoutResId, data){


    override fun convert(helper: BaseViewHolder?, item: NumberHorBean?) {
        helper!!.setText(R.id.tv_title,item!!.title)
        helper.setText(R.id.tv_value,item.value)
        // Every branch sets the background and both colors, so a recycled tile never keeps the
        // previous item's style.
        if (item.isclock){
            helper.setBackgroundRes(R.id.col_bag, R.drawable.shape_bg_hor_choose)
            // setTextColor takes a color int, hence the lookup through mContext resources.
            helper.setTextColor(R.id.tv_title,mContext.resources.getColor(R.color.colorWhite))
            helper.setTextColor(R.id.tv_value,mContext.resources.getColor(R.color.colorWhite))
        }else{
            helper.setBackgroundRes(R.id.col_bag, R.drawable.shape_bg_hor_choose_white)
            helper.setTextColor(R.id.tv_title,mContext.resources.getColor(R.color.color202020))
            helper.setTextColor(R.id.tv_value,mContext.resources.getColor(R.color.colorBlack))
        }
    }
}
