package com.lorrinor.yjad.mobel

import com.stx.xhb.xbanner.entity.SimpleBannerInfo

data class EntryBean(var ss: String) : SimpleBannerInfo() {
    /**
     * The banner loads the string held in ss as its image source.
     */
    override fun getXBannerUrl(): Any {
        return ss
    }
}
