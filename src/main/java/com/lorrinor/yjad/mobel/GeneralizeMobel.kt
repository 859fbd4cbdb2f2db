/*
 * Holds offer, goals and status strings, each defaulting to empty.
 */
package com.lorrinor.yjad.mobel

data class GeneralizeMobel(
        var offer: String = "",
        var goals: String = "",
        var status: String = ""
)
