package com.syrimex.module

/**
 * Request filter for the creative list; fields are mutable so one instance can be reused while
 * paging, and type may be null.
 */
data class OriginalityListRequestModule(
        // 创意ID
        var adId: String,

        // 推广属性
        var advGoal: String,

        // 审核状态
        var status: String,

        // 每页分多少条
        var pageSize: Int,

        // 第几页
        var pageNum: Int,

        // 创意类型
        var type: Int?,

        // 付费类型
        var payType: String
)
