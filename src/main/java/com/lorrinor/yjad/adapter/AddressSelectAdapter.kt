/*
 * Binds AddressBean rows, showing areaName and marking items whose isSelect is set with the
 * iv_status icon and colorffa905 text. convert reads only bean state, so a selection change needs
 * the beans updated and the list refreshed.
 */
package com.lorrinor.yjad.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.syrimex.module.AddressBean
import com.lorrinor.yjad.R

import org.jetbrains.anko.setTextColorResource

class AddressSelectAdapter(layoutId: Int, datas: MutableList<AddressBean>) : BaseQuickAdapter<AddressBean, BaseViewHolder>(layoutId, datas) {
    override fun convert(helper: BaseViewHolder?, item: AddressBean?) {
        if (item != null) {
            helper!!.setText(R.id.tv_address_name, item.areaName)
            // Both branches set icon and color because a recycled row keeps what the previous item
            // left there.
            if (item.isSelect) {
                helper.getView<ImageView>(R.id.iv_status).visibility = View.VISIBLE
                helper.getView<TextView>(R.id.tv_address_name).setTextColorResource(R.color.colorffa905)
            } else {
                helper.getView<ImageView>(R.id.iv_status).visibility = View.GONE
                helper.getView<TextView>(R.id.tv_address_name).setTextColorResource(R.color.color333333)
            }
            // With five items, position 4 hides the divider view and positions 0 to 3 show it.
            if (helper.adapterPosition == data.size - 1){
                helper.getView<View>(R.id.view).visibility = View.GONE
            } else {
                helper.getView<View>(R.id.view).visibility = View.VISIBLE
            }
        }
    }
}
