/*
 * Binds string items to image tiles. The literal Default shows the icon_image_add placeholder with
 * iv_clear hidden, and any other string goes to loadImage with iv_clear shown.
 */
package com.lorrinor.yjad.adapter

import android.view.View
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lorrinor.yjad.R
import com.lorrinor.yjad.loadImage

/**
 * 素材增加图片Adpter
 */

class CompletionImagesAdapter (layoutId: Int, datas: MutableList<String>) : BaseQuickAdapter<String, BaseViewHolder>(layoutId, datas) {

    override fun convert(helper: BaseViewHolder, item: String?) {

        if (item != null) {
            // Registered on every bind so taps on iv_clear reach the adapter's item-child click
            // listener, including on the Default tile where the button is hidden.
            helper.addOnClickListener(R.id.iv_clear)
            if ("Default" == item){
                helper.getView<ImageView>(R.id.iv_clear).visibility = View.GONE
                helper.getView<ImageView>(R.id.iv_image).loadImage(R.mipmap.icon_image_add)
            } else {
                helper.getView<ImageView>(R.id.iv_clear).visibility = View.VISIBLE
                helper.getView<ImageView>(R.id.iv_image).loadImage(item)
            }
        }
    }
}
