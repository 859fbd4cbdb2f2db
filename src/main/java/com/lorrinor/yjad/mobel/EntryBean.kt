package com.lorrinor.yjad.mobel

import com.stx.xhb.xbanner.entity.SimpleBannerInfo

data class EntryBean(var imageUrl: String) : SimpleBannerInfo() {
    /**
     * The banner loads the string held in imageUrl as its image source.
     */
    override fun getXBannerUrl(): Any {
        return imageUrl
    }
}
