/*
 * Pairs a status name with its count; both must be given.
 */
package com.syrimex.module

data class PlanCountBean(
        // 具体状态
        val name: String,

        // 对应数量
        val count: Int
)
