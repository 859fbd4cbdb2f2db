package com.syrimex.module

/**
 * 基础信息页面
 * @ClassName:      BasicRegistResponseModule
 */
data class BasicRegistResponseModule(
    val adId: String,
    val companyName: String,
    val loginName: String,
    val marketingArea: String,
    val phone: String,
    val realName: String,
    val registerCity: Int,
    val tradeOne: Int,
    val tradeTwo: Int,
    val useStatus: String,
    val userToken: String
)
