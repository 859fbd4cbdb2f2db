/*
 * Holds one notice's title, content, timestamps and status flags, embedding its type record as a
 * NoticeItemTypeBean in adTypeDict.
 */
package com.syrimex.module

data class NoticeItemBean(
    var id: Int,
    var noticeType: String,
    var adTypeDict: NoticeItemTypeBean,

    var noticeTitle: String,
    var noticeContent: String,
    var noticeAdvertiser: String,
    var createTime: String,
    var modifyTime: String,
    var useStatus: Boolean,
    /**
     * 是否已读
     */
    var isRead: Boolean,
    var backStatus: String,
    var isInitiative: Boolean
)
