package com.syrimex.module

/**
 * One creative row of OriginalityListModule; putForm (1060..1063) picks the row layout.
 */
data class ListItem(val code: String = "",
                    val money: Double = 0.0,
                    val totalShow: Int = 0,
                    val totalHit: Int = 0,
                    val title: String = "",
                    val orId: Int = 0,
                    val hitRate: String = "",
                    val files: List<String>? = null,
                    val putForm: Int = 0)
