/*
 * Pairs a GeneralizeMobel, which may be null, with an integer flag.
 */
package com.lorrinor.yjad.mobel

data class ScreenEvent(var event: GeneralizeMobel?, var flag: Int)
