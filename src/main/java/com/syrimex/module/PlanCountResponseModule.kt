/*
 * Holds plan counts by status; each count is zero unless a value is passed.
 */
package com.syrimex.module

data class PlanCountResponseModule(

        // 停用
        val stop: Int = 0,

        // 审核不通过
        val reject: Int = 0,

        // 投放中
        val puting: Int = 0,

        // 余额不足
        val insufficientFunds: Int = 0,

        // 限额
        val insufficientBudget: Int = 0,

        // 待审核
        val unaudited: Int = 0
)
