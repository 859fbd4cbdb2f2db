package com.syrimex.module

/**
 * num is a Double and time a String; neither is parsed or checked here.
 */
data class PromotionDataListItem(val num: Double = 0.0, val time: String = "")
