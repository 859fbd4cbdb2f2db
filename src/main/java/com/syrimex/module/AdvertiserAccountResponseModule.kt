/*
 * Immutable data holder for a balance that defaults to 0.0.
 */
package com.syrimex.module

data class AdvertiserAccountResponseModule(val balance: Double = 0.0)
