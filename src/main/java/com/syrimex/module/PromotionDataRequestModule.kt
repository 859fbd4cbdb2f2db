/*
 * Groups show, money and hit totals with a required list of timed data points.
 */
package com.syrimex.module

data class PromotionDataRequestModule(
        var flag: Int? = null,
        var planId: Int? = null,
        var orId: Int? = null,
        var type: Int = 1,
        var kind: Int
)
