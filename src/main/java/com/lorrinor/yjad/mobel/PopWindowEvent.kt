/*
 * Event carrying an integer type, which defaults to zero when omitted.
 */
package com.lorrinor.yjad.mobel

data class PopWindowEvent(var type:Int=0)
