package com.syrimex.module

/**
 * 基础信息页面
 * @ClassName:      BasicRegistRequestModule
 */
data class BasicRegistRequestModule(
    var realName: String,
    var companyName: String,
    var phone: String,
    var phoneCode: String
)
