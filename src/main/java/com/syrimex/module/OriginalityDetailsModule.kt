/*
 * Holds immutable detail values, each defaulting to zero or empty except payPlace.
 */
package com.syrimex.module

data class OriginalityDetailsModule(
    val budgetMoney: Double = 0.0,
    val payType: String = "",
    val adStatus: String = "",
    val advGoal: String = "",
    val planName: String = "",
    val rule: String = "",
    val planId:Int = 0,
    val startTime:String = "",
    val endTime:String = "",
    val planPrice:Double = 0.0,
    val payPlace:String
)
