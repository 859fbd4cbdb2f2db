/*
 * Holds an industry name and id with a mutable isOpen flag starting false.
 */
package com.syrimex.module

data class ItemIndustryBean(
    var isOpen: Boolean = false,
    var industry: String,
    var id: Int)
