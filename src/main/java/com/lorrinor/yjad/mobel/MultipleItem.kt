package com.lorrinor.yjad.mobel

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.syrimex.module.ListItem

data class MultipleItem(private val itemType: Int, var data: ListItem) : MultiItemEntity {
    override fun getItemType(): Int {
        return itemType
    }

    companion object {
        /**
         * Item type codes that an adapter uses to pick layouts. They must stay distinct from each
         * other.
         */
        const val ONE = 1060
        const val TWO = 1061
        const val THREE = 1062
        const val FOUR = 1063

        /**
         * The getters expose the codes without making the private vars writable from outside.
         */
        fun getONE(): Int {
            return ONE
        }

        fun getTWO(): Int {
            return TWO
        }

        fun getTHREE(): Int {
            return THREE
        }

        fun getFOUR(): Int {
            return FOUR
        }
    }
}
