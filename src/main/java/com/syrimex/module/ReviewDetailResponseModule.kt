/*
 * Groups a ReviewItem1 list, a proposal string and a ReviewItem2 list, all non-null.
 */
package com.syrimex.module

data class ReviewDetailResponseModule(
    val qlftcList: List<ReviewItem1>,
    val proposal: String,
    val list: List<ReviewItem2>
)
