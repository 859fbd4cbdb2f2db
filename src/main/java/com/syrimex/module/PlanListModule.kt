/*
 * Wraps a nullable list of plan items with a total count that defaults to zero.
 */
package com.syrimex.module

data class PlanListModule(val list: List<PlanListItem>?,
                          val totalCount: Int = 0)
