package com.lorrinor.yjad.mobel

/**
 * name may be null; two null-named beans with equal isSelected are equal.
 */
data class SpInnerBean(var name: String?,var isSelected: Boolean)
