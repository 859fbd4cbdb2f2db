/*
 * Data holder with one optional, mutable adId, null by default.
 */
package com.syrimex.module

data class AdvertiserAccountRequestModule(var adId: String? = null)
