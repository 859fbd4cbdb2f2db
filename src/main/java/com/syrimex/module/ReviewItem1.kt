/*
 * Holds one review entry as three non-null strings: message, status and url.
 */
package com.syrimex.module

data class ReviewItem1(
    val msg: String,
    val status: String,
    val url:String
)
