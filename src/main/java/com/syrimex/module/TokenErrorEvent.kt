/*
 * Value pairing a mutable message string with a mutable integer code.
 */
package com.syrimex.module

data class TokenErrorEvent(var msg: String, var code: Int)
