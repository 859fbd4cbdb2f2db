/*
 * Bundles a code, an adId string, a page number and a page size together.
 */
package com.syrimex.module

data class NoticeListRequestModule(
    var code: String,
    var pageNum: Int,

    var pageSize: Int,
    var adId: String
)
