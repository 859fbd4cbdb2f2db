/*
 * Pairs a code with a type; either may be omitted at construction.
 */
package com.syrimex.module

data class GoalsItem(
    val code: String = "",
    val type: String = ""
)
