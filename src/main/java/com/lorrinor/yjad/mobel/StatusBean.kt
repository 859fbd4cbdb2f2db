package com.lorrinor.yjad.mobel

/**
 * Changing isclock alters hashCode, so don't mutate while used as a key.
 */
data class StatusBean(var isclock: Boolean, var index: Int, var code: String, var type: String)
