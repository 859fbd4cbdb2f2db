package com.syrimex.module

import com.stx.xhb.xbanner.entity.SimpleBannerInfo

data class BannerListResponseModule(
    val h5Link: String,
    val bcId: Int,
    val img: String,
    val bannerType: Int,
    var title: String,
    var content: String,
    var beginTime: String,
    var endTime: String
) : SimpleBannerInfo() {
    /**
     * The banner library loads this link as the item's image source; the img field is not used
     * here.
     */
    override fun getXBannerUrl(): Any {
        return h5Link;
    }
}
