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
     * The banner library loads this as the item's image source.
     */
    override fun getXBannerUrl(): Any {
        return img;
    }
}
