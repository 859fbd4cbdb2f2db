/*
 * Wraps a single integer flag for passing as an event.
 */
package com.lorrinor.yjad.mobel

data class GeneralizeEvent(var flag: Int)
