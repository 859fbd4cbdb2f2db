/*
 * Mutable offer record; equality and hashCode cover all four fields.
 */
package com.lorrinor.yjad.mobel

data class OfferBean(var isClick: Boolean, var index: Int, var code: String, var type: String)
