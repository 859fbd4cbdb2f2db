package com.lorrinor.yjad.mobel

/**
 * name may be null; two null-named beans with equal isDlss are equal.
 */
data class SpInnerBean(var name: String?,var isDlss: Boolean)
