/*
 * Describes a notice type record with its code, type, remark and timestamps, nested in
 * NoticeItemBean as adTypeDict.
 */
package com.syrimex.module

data class NoticeItemTypeBean (
    var id: Int,

    var flow: String,

    /**
     * 编码编号
     */
    var code: String,
    /**
     * 类型
     */
    var type: String,
    var remark: String,
    var temp1: String,
    var createTime: String,
    var modifyTime: String
)
