/*
 * Data record of area codes, names and ids; only isSelect has a default, false.
 */
package com.syrimex.module

data class AddressBean(
    var areaCode: String,
    var areaName: String,
    var level: String,
    var cityCode: String,
    var center: String,
    var parentId: Long,
    var id: Long,
    var isSelect: Boolean = false
)
