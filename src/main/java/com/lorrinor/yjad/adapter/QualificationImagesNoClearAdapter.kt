/*
 * Shows qualification images read-only: each non-null item only loads its url, with no clear
 * button or click handling.
 */
package com.lorrinor.yjad.adapter

import android.view.View
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.syrimex.module.PictureInfo
import com.lorrinor.yjad.loadImage
import com.lorrinor.yjad.R

class QualificationImagesNoClearAdapter(layoutId: Int, datas: List<PictureInfo>) : BaseQuickAdapter<PictureInfo, BaseViewHolder>(layoutId, datas) {
    override fun convert(helper: BaseViewHolder?, item: PictureInfo?) {
        if (item != null) {
            loadImage(helper!!.getView<ImageView>(R.id.iv_image), item.url)
        }
    }
}
