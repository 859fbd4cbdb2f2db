/*
 * Binds plan creatives to one of four row layouts, chosen by the type constant that init
 * registers. Every row gets the status icon, title, money, show and hit counts and hit rate, and
 * then images from fileList. Tapping an image opens a full-screen ImagePreview. The preview shows
 * either one image or the whole list, starting at the tapped index. Both preview helpers assert
 * mContext is non-null.
 */
package com.lorrinor.yjad.adapter

import android.view.View
import android.widget.ImageView

import cc.shinichi.library.ImagePreview

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.syrimex.module.PlanInnerCreativeResponseModule
import com.syrimex.module.PlanInnerCreativeResponseModule.Companion.BIG_IMAGE
import com.syrimex.module.PlanInnerCreativeResponseModule.Companion.ONE_IMAGE
import com.syrimex.module.PlanInnerCreativeResponseModule.Companion.THREE_IMAGE
import com.syrimex.module.PlanInnerCreativeResponseModule.Companion.VERTICAL_IMAGE
import com.lorrinor.yjad.changeImageByCode
import com.lorrinor.yjad.clearImage
import com.lorrinor.yjad.loadImage
import com.lorrinor.yjad.R

/**
 * 计划内创意adapter
 */
class PlanInnerCreativeAdapter(datas: ArrayList<PlanInnerCreativeResponseModule>) :
        BaseMultiItemQuickAdapter<PlanInnerCreativeResponseModule, BaseViewHolder>(datas) {

    /**
     * Each type constant maps to its layout, and convert branches on the same constants. A type
     * added here without a matching branch gets only its status icon set.
     */
    init {
        addItemType(BIG_IMAGE, R.layout.item_creative_big_image)
        addItemType(THREE_IMAGE, R.layout.item_creative_three_image)
        addItemType(ONE_IMAGE, R.layout.item_creative_one_image)
        addItemType(VERTICAL_IMAGE, R.layout.item_creative_vertical_image)
    }

    override fun convert(helper: BaseViewHolder?, item: PlanInnerCreativeResponseModule?) {
        // This runs for every row before the branching, so each registered layout must contain an
        // iv_status view. It also asserts helper is non-null for the rest of the method.
        changeImageByCode(this@PlanInnerCreativeAdapter, helper!!.getView<ImageView>(R.id.iv_status), item?.code)
        // This is the type constant the holder's layout was inflated for, so it always matches one
        // registered in init.
        val viewType = helper.itemViewType
        if (viewType == BIG_IMAGE) {
            //大图
            helper.setText(R.id.tv_text, item?.title)
            // On a nullable receiver, Kotlin's toString gives the text "null" instead of throwing.
            helper.setText(R.id.tv_money, item?.money.toString())
            helper.setText(R.id.tv_number_click, item?.totalHit.toString())
            helper.setText(R.id.tv_show, item?.totalShow.toString())
            helper.setText(R.id.tv_risk_click, item?.hitRate)
            // fileList is asserted non-null; an empty list clears the image view and its click
            // listener, which a recycled holder may still hold from another item.
            if (item?.fileList!!.isNotEmpty()) {
                // Only the first entry is shown, even when fileList holds more.
                loadImage(helper.getView<ImageView>(R.id.iv_icon), item!!.fileList[0])
                helper.getView<ImageView>(R.id.iv_icon).setOnClickListener {
                    // The lambda captures this item, so rebinding a recycled holder replaces the
                    // listener with one for the new item.
                    setImageBigOne(item!!.fileList[0])
                }
            } else {
                helper.getView<ImageView>(R.id.iv_icon).clearImage()
            }
        } else if (viewType == THREE_IMAGE) {
            //三图
            helper.setText(R.id.tv_text, item?.title)
            helper.setText(R.id.tv_money, item?.money.toString())
            helper.setText(R.id.tv_show, item?.totalShow.toString())
            helper.setText(R.id.tv_number_click, item?.totalHit.toString())
            helper.setText(R.id.tv_risk_click, item?.hitRate)
            // Three images need at least three entries; with two or fewer, the three views are
            // cleared.
            if (item!!.fileList.size > 2) {
                loadImage(helper.getView<ImageView>(R.id.img_two_one), item.fileList[0])
                loadImage(helper.getView<ImageView>(R.id.img_two_two), item.fileList[1])
                loadImage(helper.getView<ImageView>(R.id.img_two_three), item.fileList[2])
                // Each tap passes the full list with its own index, so the preview can page
                // through every entry, including those past the third.
                helper.getView<ImageView>(R.id.img_two_one).setOnClickListener { setImageBig(item.fileList, 0) }
                helper.getView<ImageView>(R.id.img_two_two).setOnClickListener { setImageBig(item.fileList, 1) }
                helper.getView<ImageView>(R.id.img_two_three).setOnClickListener { setImageBig(item.fileList, 2) }
            } else {
                for (id in intArrayOf(R.id.img_two_one, R.id.img_two_two, R.id.img_two_three))
                    helper.getView<ImageView>(id).clearImage()
            }
        } else if (viewType == ONE_IMAGE) {
            //单图
            helper.setText(R.id.tv_text, item?.title)
            helper.setText(R.id.tv_money, item?.money.toString())
            helper.setText(R.id.tv_show, item?.totalShow.toString())
            helper.setText(R.id.tv_number_click, item?.totalHit.toString())
            helper.setText(R.id.tv_risk_click, item?.hitRate)
            // Same guard as the big image layout: the view is cleared when the list is empty.
            if (item?.fileList!!.isNotEmpty()) {
                loadImage(helper.getView<ImageView>(R.id.img_one), item!!.fileList[0])
                helper.getView<ImageView>(R.id.img_one).setOnClickListener {
                    setImageBigOne(item!!.fileList[0])
                }
            } else {
                helper.getView<ImageView>(R.id.img_one).clearImage()
            }
        } else if (viewType == VERTICAL_IMAGE) {
            //单图竖版
            helper.setText(R.id.tv_text, item?.title)
            helper.setText(R.id.tv_money, item?.money.toString())
            helper.setText(R.id.tv_number_click, item?.totalHit.toString())
            helper.setText(R.id.tv_show, item?.totalShow.toString())
            helper.setText(R.id.tv_risk_click, item?.hitRate)
            // The vertical layout reuses the iv_icon id and the single-image handling of the big
            // image layout.
            if (item?.fileList!!.isNotEmpty()) {
                loadImage(helper.getView<ImageView>(R.id.iv_icon), item!!.fileList[0])
                helper.getView<ImageView>(R.id.iv_icon).setOnClickListener {
                    setImageBigOne(item!!.fileList[0])
                }
            } else {
                helper.getView<ImageView>(R.id.iv_icon).clearImage()
            }
        }
    }

    /**
     * 点击查看大图
     * */
    private fun setImageBig(imageList: List<String>, pos: Int) {
        // A fresh builder chain on the shared instance sets the context, start index and list
        // before start, with the download button hidden.
        ImagePreview.getInstance()
                .setContext(mContext!!)
                .setIndex(pos)
                .setImageList(imageList)
                .setShowDownButton(false)
                .start()
    }

    private fun setImageBigOne(image: String) {
        // Index 0 with a single image opens the preview directly on that image.
        ImagePreview.getInstance()
                .setContext(mContext!!)
                .setIndex(0)
                .setShowDownButton(false)
                .setImage(image)
                .start()
    }
}
