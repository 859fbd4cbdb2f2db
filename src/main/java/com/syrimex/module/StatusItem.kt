/*
 * Immutable pair of code and type strings, both defaulting to empty.
 */
package com.syrimex.module

data class StatusItem(val code:String = "",
                 val type:String = "")
