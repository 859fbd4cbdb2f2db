/*
 * Carries a plan id plus page size and number for paging.
 */
package com.syrimex.module

data class PlanInnerCreativeRequestModule(var planId: Int, var pageSize: Int, var pageNum: Int)
