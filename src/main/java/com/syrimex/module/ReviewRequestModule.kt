/*
 * Holds a request of an integer type and an adId string; both are var, so they can be changed
 * after construction.
 */
package com.syrimex.module

data class ReviewRequestModule(
    var type: Int,
    var adId: String
)
