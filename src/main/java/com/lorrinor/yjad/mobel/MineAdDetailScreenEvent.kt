/*
 * Pairs an optional GeneralizeMobel with an integer flag in one event.
 */
package com.lorrinor.yjad.mobel

data class MineAdDetailScreenEvent(var event: GeneralizeMobel?, var flag: Int)
