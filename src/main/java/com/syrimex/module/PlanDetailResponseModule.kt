/*
 * Holds one plan's details as mutable fields; payPlace is a Set, so duplicate entries collapse
 * into one.
 */
package com.syrimex.module

data class PlanDetailResponseModule(var budgetMoney: Double, var payType: String, var adStatus: String,
                                    var advGoal: String, var planName: String, var rule: String, var planId: Int,
                                    var startTime: String, var endTime: String, var payPlace: Set<String>, var planPrice: Double)
