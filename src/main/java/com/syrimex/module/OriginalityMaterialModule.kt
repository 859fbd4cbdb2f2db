/*
 * Holds one material's spend, impressions, clicks, click rate and review status.
 */
package com.syrimex.module

/**
 * Only fileList lacks a default, so every caller must pass it, even as null.
 */
data class OriginalityMaterialModule(
        // 物料编码
        val code: String = "",
        // 消耗
        val money: Double = 0.0,
        // 展现量
        val totalShow: Int = 0,
        // 点击量
        val totalHit: Int = 0,

        val title: String = "",
        // 点击率
        val hitRate: String = "",
        // 物料图片
        val fileList: List<String>?,
        // 审核状态
        val status: String = "",

        val putForm: String = ""
)
