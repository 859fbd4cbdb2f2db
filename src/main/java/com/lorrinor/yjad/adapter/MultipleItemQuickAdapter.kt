/*
 * Binds creative list rows of four layouts in one RecyclerView adapter. The init block maps each
 * MultipleItem type constant to its layout, and convert fills the row chosen by that type. Every
 * row first passes its status image view and the item's code to changeImageByCode. It then fills
 * the same five text fields and loads pictures from data.files. Tapping a picture opens
 * ImagePreview: setImageBig pages over the whole list for the three-image row, and setImageBigOne
 * shows one picture for the other rows.
 */
package com.lorrinor.yjad.adapter

import android.widget.ImageView

import cc.shinichi.library.ImagePreview

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lorrinor.yjad.R
import com.lorrinor.yjad.changeImageByCode
import com.lorrinor.yjad.clearImage
import com.lorrinor.yjad.loadImage
import com.lorrinor.yjad.mobel.MultipleItem
import com.lorrinor.yjad.util.Utils

class MultipleItemQuickAdapter(data: MutableList<MultipleItem>?) :
        BaseMultiItemQuickAdapter<MultipleItem, BaseViewHolder>(data) {


    /**
     * helper.itemViewType in convert is the same constant registered here, so each when branch
     * relies on this layout holding the view ids it looks up.
     */
    init {
        addItemType(MultipleItem.BIG_IMAGE, R.layout.item_creative_big_image)
        addItemType(MultipleItem.THREE_IMAGE, R.layout.item_creative_three_image)
        addItemType(MultipleItem.ONE_IMAGE, R.layout.item_creative_one_image)
        addItemType(MultipleItem.VERTICAL_IMAGE, R.layout.item_creative_vertical_image)
    }

    /**
     * Holders are recycled, so each branch sets every text field of its layout again on each bind.
     * R.id.iv_status is looked up for every type, so it must exist in all four layouts.
     */
    override fun convert(helper: BaseViewHolder, item: MultipleItem) {

        changeImageByCode(helper.getView<ImageView>(R.id.iv_status), item.data.code)
        // A type outside these four constants matches no branch, so only the status image is set
        // for it.
        when (helper.itemViewType) {
            MultipleItem.BIG_IMAGE -> {
                var data = item.data
                helper.setText(R.id.tv_text, data.title)
                // Money goes through Utils.formatNumber, the two counts are shown with plain
                // toString, and hitRate is set as given.
                helper.setText(R.id.tv_money, Utils.formatNumber(data.money))
                helper.setText(R.id.tv_show, data.totalShow.toString())
                helper.setText(R.id.tv_number_click, data.totalHit.toString())
                helper.setText(R.id.tv_risk_click, data.hitRate)

                // files must be non-null for every type, since it is dereferenced with !! before
                // any size check; an empty list clears the image view, which may still show a
                // recycled row's picture.
                if (data.files!!.isNotEmpty()) {
                    loadImage(helper.getView<ImageView>(R.id.iv_icon), data.files!![0])
                    helper.getView<ImageView>(R.id.iv_icon).setOnClickListener {
                        // The listener reads item.data.files again when tapped, not the list seen
                        // at bind time, and always passes index 0 for the single picture.
                        setImageBigOne(item.data.files!![0], 0)
                    }
                } else {
                    helper.getView<ImageView>(R.id.iv_icon).clearImage()
                }
            }
            MultipleItem.THREE_IMAGE -> {
                var data = item.data
                helper.setText(R.id.tv_text, data.title)
                helper.setText(R.id.tv_money, Utils.formatNumber(data.money))
                helper.setText(R.id.tv_show, data.totalShow.toString())
                helper.setText(R.id.tv_number_click, data.totalHit.toString())
                helper.setText(R.id.tv_risk_click, data.hitRate)
                // Images are bound only when there are more than two files; a list of one or two
                // clears all three views and their listeners.
                if (data.files!!.size > 2) {
                    // With five files, only indices 0 to 2 are shown here. The preview still gets
                    // the full list, so swiping can reach files 3 and 4.
                    loadImage(helper.getView<ImageView>(R.id.img_two_one), data.files!![0])
                    loadImage(helper.getView<ImageView>(R.id.img_two_two), data.files!![1])
                    loadImage(helper.getView<ImageView>(R.id.img_two_three), data.files!![2])
                    helper.getView<ImageView>(R.id.img_two_one).setOnClickListener {

                        // Each index matches the tapped view's slot, so the preview opens on that
                        // picture within the whole list.
                        setImageBig(item.data.files!!, 0)
                    }
                    helper.getView<ImageView>(R.id.img_two_two).setOnClickListener {
                        setImageBig(item.data.files!!, 1)
                    }
                    helper.getView<ImageView>(R.id.img_two_three).setOnClickListener {
                        setImageBig(item.data.files!!, 2)
                    }
                } else {
                    // All three views are cleared together, so a row with one or two files shows
                    // none of them.
                    for (id in intArrayOf(R.id.img_two_one, R.id.img_two_two, R.id.img_two_three))
                        helper.getView<ImageView>(id).clearImage()
                }
            }
            MultipleItem.ONE_IMAGE -> {
                var data = item.data
                helper.setText(R.id.tv_text, data.title)
                helper.setText(R.id.tv_money, Utils.formatNumber(data.money))
                helper.setText(R.id.tv_show, data.totalShow.toString())
                helper.setText(R.id.tv_number_click, data.totalHit.toString())
                helper.setText(R.id.tv_risk_click, data.hitRate)
                // Same binding as BIG_IMAGE, but the picture goes to R.id.img_one instead of
                // R.id.iv_icon.
                if (data.files!!.isNotEmpty()) {
                    loadImage(helper.getView<ImageView>(R.id.img_one), data.files!![0])
                    helper.getView<ImageView>(R.id.img_one).setOnClickListener {
                        setImageBigOne(item.data.files!![0], 0)
                    }
                } else {
                    helper.getView<ImageView>(R.id.img_one).clearImage()
                }
            }
            // Identical to the BIG_IMAGE branch, including the iv_icon id; only the inflated
            // layout differs.
            MultipleItem.VERTICAL_IMAGE -> {
                var data = item.data
                helper.setText(R.id.tv_text, data.title)
                helper.setText(R.id.tv_money, Utils.formatNumber(data.money))
                helper.setText(R.id.tv_show, data.totalShow.toString())
                helper.setText(R.id.tv_number_click, data.totalHit.toString())
                helper.setText(R.id.tv_risk_click, data.hitRate)
                if (data.files!!.isNotEmpty()) {
                    loadImage(helper.getView<ImageView>(R.id.iv_icon), data.files!![0])
                    helper.getView<ImageView>(R.id.iv_icon).setOnClickListener {
                        setImageBigOne(item.data.files!![0], 0)
                    }
                } else {
                    helper.getView<ImageView>(R.id.iv_icon).clearImage()
                }
            }
        }
    }

    /**
     * Configures the instance from getInstance to start at pos with the download button hidden.
     * pos must index imageList, and mContext must be non-null or the assertion throws.
     */
    fun setImageBig(imageList: List<String>, pos: Int) {
        ImagePreview.getInstance()
                .setContext(mContext!!)
                .setIndex(pos)
                .setImageList(imageList)
                .setShowDownButton(false)
                .start()
    }

    /**
     * Same as setImageBig for one picture given through setImage; every caller here passes 0 as
     * pos, which matches a one-picture preview.
     */
    fun setImageBigOne(image: String, pos: Int) {
        ImagePreview.getInstance()
                .setContext(mContext!!)
                .setIndex(pos)
                .setShowDownButton(false)
                .setImage(image)
                .start()
    }
}
