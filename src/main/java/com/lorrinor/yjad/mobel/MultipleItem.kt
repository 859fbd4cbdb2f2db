/*
 * Tags a ListItem with a type code so a multi-item adapter can pick its layout. getItemType
 * returns the code passed in, and the companion holds the four codes, 1060 to 1063, with a getter
 * returning each.
 */
package com.lorrinor.yjad.mobel

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.syrimex.module.ListItem

data class MultipleItem(private val itemType: Int, var data: ListItem) : MultiItemEntity {
    override fun getItemType(): Int {
        return itemType
    }

    companion object {
        const val BIG_IMAGE = 1060
        const val THREE_IMAGE = 1061
        const val ONE_IMAGE = 1062
        const val VERTICAL_IMAGE = 1063

        /**
         * The getters return the same codes.
         */
        fun getBigImage(): Int {
            return BIG_IMAGE
        }

        fun getThreeImage(): Int {
            return THREE_IMAGE
        }

        fun getOneImage(): Int {
            return ONE_IMAGE
        }

        fun getVerticalImage(): Int {
            return VERTICAL_IMAGE
        }
    }
}
