/*
 * Holds three nullable lists of offer, goals and status items, so any of them may be absent.
 */
package com.syrimex.module

data class QueryTypeResponseModule(
    val offer: List<OfferItem>?,
    val goals: List<GoalsItem>?,
    val status: List<StatusItem>?
)
