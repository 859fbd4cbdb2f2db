/*
 * Mutable record with an isclock flag; equality compares all four fields.
 */
package com.lorrinor.yjad.mobel

data class PurposeBean(var isclock: Boolean, var index: Int, var code: String, var type: String)
