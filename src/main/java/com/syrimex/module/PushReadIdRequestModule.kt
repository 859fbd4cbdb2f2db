/*
 * Mutable promotion-data request fields, where kind is required, type defaults to 1 and the rest
 * to null.
 */
package com.syrimex.module

/**
 * Carries a single required id in a mutable request object.
 */
data class PushReadIdRequestModule(var id: Int)
