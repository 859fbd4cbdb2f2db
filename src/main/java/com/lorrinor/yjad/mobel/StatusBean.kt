package com.lorrinor.yjad.mobel

/**
 * Changing Isclock alters hashCode, so don't mutate while used as a key.
 */
data class StatusBean(var Isclock: Boolean, var index: Int, var code: String, var type: String)
