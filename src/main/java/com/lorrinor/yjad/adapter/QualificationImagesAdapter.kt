/*
 * Shows qualification images, with a placeholder "add" tile and a clear button that is shown only
 * for images marked as errors.
 */
package com.lorrinor.yjad.adapter

import android.view.View
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.syrimex.module.PictureInfo
import com.lorrinor.yjad.loadImage
import com.lorrinor.yjad.R

class QualificationImagesAdapter(layoutId: Int, datas: List<PictureInfo>) : BaseQuickAdapter<PictureInfo, BaseViewHolder>(layoutId, datas) {
    override fun convert(helper: BaseViewHolder?, item: PictureInfo?) {
        if (item != null) {
            // The clear view is registered for child clicks on every bind, even when it ends up
            // hidden.
            helper!!.addOnClickListener(R.id.iv_clear)
            // The url value "Default" marks the placeholder tile, which loads a local add icon and
            // never shows the clear button.
            if (item.url == "Default") {
                loadImage(helper.getView<ImageView>(R.id.iv_image), R.mipmap.icon_image_add)
                helper.getView<View>(R.id.iv_clear).visibility = View.GONE
            } else {
                loadImage(helper.getView<ImageView>(R.id.iv_image), item.url)
                // Only images flagged isError expose the clear button, and every other real image
                // hides it.
                if (item.isError) {
                    helper.getView<View>(R.id.iv_clear).visibility = View.VISIBLE
                } else
                    helper.getView<View>(R.id.iv_clear).visibility = View.GONE
            }
        }
    }
}
