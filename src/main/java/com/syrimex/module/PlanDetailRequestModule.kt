/*
 * Wraps a single mutable plan ID, which has no default and must be given.
 */
package com.syrimex.module

data class PlanDetailRequestModule(
        // 推广计划ID
        var planId: Int
)
