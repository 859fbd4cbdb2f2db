/*
 * Pairs a list of notice items with a count; both fields can be reassigned.
 */
package com.syrimex.module

data class NoticeListResponseModule(
    var list: List<NoticeItemBean>,
    var totalCount: Int
)
