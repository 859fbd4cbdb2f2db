/*
 * Wraps a single reassignable adId string, which has no default.
 */
package com.syrimex.module

data class OnlyAdidRequestModule(var adId:String)
