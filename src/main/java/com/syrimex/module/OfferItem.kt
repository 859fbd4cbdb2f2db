/*
 * Holds an immutable code and type, each defaulting to an empty string.
 */
package com.syrimex.module

data class OfferItem(val code:String = "",val type:String = "")
