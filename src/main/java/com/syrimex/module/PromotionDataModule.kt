/*
 * Stores one numeric value against a time string, both defaulting to zero or empty.
 */
package com.syrimex.module

data class PromotionDataModule(
        val totalShow: Int = 0,
        val totalMoney: Double = 0.0,
        val totalHit: Int = 0,
        val list: List<PromotionDataListItem>)
