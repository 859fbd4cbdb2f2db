/*
 * Carries a qualification application as mutable fields, each defaulting to empty, so an instance
 * can start blank and be filled one field at a time.
 */
package com.syrimex.module

/**
 * Licence fields have longer names than in QualificationDetailInfo (businessLicenceFile versus
 * businessFile, registerProvince versus province), so copying between the two needs explicit
 * mapping; qualificationList defaults to a mutable list but is typed as a read-only List.
 */
data class QualificationInfo(var type: String = "",    // 类型
                             var adId: String = "",    // 账号广告主ID
                             var adContent: String = "", // 广告内容
                             var businessLicenceFile: String = "",// 营业执照图片
                             var companyName: String = "", // 公司名称
                             var businessLicenceNo: String = "",// 营业执照号
                             var registerProvince: String = "", // 营业执照注册地区
                             var registerCity: String = "", // 营业执照注册城市
                             var tradeOne: String = "",// 营业执照的经营范围(第一个)
                             var tradeTwo: String = "", // 营业执照的经营范围(第二个)
                             var qualificationList: List<String> = mutableListOf()  // 资质申请图片地址
                            )
