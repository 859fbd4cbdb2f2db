/*
 * Holds one business-licence qualification record as eight read-only text fields, and is nested as
 * info inside QualificationDetailResponseModule.
 */
package com.syrimex.module

/**
 * Every field is non-null and has no default, so building an instance needs all eight values; an
 * absent value must be passed as an explicit empty string.
 */
data class QualificationDetailInfo(val adContent: String,    // 广告内容
                                   val businessFile: String, // 营业执照图片
                                   val companyName: String, // 公司名称
                                   val businessNo: String, // 营业执照号
                                   val province: String, // 营业执照注册地区
                                   val city: String, // 营业执照注册城市
                                   val tradeOne: String, // 营业执照的经营范围(第一个)
                                   val tradeTwo: String  // 营业执照的经营范围(第二个)
                                  )
