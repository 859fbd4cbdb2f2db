/*
 * Holds data-list query parameters; adId may be omitted, type and kind are required.
 */
package com.syrimex.module

data class DataListRequestModule(
    var adId: String? = null,
    var type: Int,
    var kind: Int)
