package com.syrimex.module

/**
 * Entity: 资质详情
 */
data class QualificationDetailResponseModule(val qlftcList: List<PictureInfo>,   // 图片信息集合
                                             val info: QualificationDetailInfo   // 资质申请信息
                                            )
