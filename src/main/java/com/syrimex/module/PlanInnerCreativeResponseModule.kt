/*
 * Holds one creative's figures and file list, and gives its type field as the item type for a
 * multi-type list from the chad adapter library.
 */
package com.syrimex.module

import com.chad.library.adapter.base.entity.MultiItemEntity

data class PlanInnerCreativeResponseModule(var code: String, var money: Double, var totalShow: Int,
                                           var totalHit: Int, var orId: Int, var title: String, var hitRate: String,
                                           var fileList: List<String>, var status: String, var putForm: String,
                                           var type : Int) : MultiItemEntity {

    companion object {
        var BIG_IMAGE = 0

        var THREE_IMAGE = 1

        var ONE_IMAGE = 2

        var VERTICAL_IMAGE = 3
    }

    /**
     * Returns type as given, with no check against the companion constants.
     */
    override fun getItemType(): Int {
        return type
    }
}
