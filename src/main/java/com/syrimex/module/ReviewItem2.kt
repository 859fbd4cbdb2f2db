/*
 * Holds one review entry as nine non-null strings, with city, province and trade ids kept as text.
 */
package com.syrimex.module

data class ReviewItem2(
    val flag: String,
    val content:String,
    val cityId: String,
    val provinceId: String,
    val tradeOneId: String,
    val tradeTwoId: String,
    val type: String,
    val status: String,
    val msg: String
)
