/*
 * Holds one plan's spend, show and hit totals, name, id, hit-rate text and status, with every
 * field defaulting to empty or zero.
 */
package com.syrimex.module

data class PlanListItem(val code: String = "",
                        val money: Double = 0.0,
                        val totalShow: Int = 0,
                        val totalHit: Int = 0,
                        val planName: String = "",
                        val planId: Int = 0,
                        val hitRate: String = "",
                        val status: String = "")
