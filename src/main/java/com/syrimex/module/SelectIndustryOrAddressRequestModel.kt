/*
 * Request data holding one mutable pid string, with data-class equality and copy.
 */
package com.syrimex.module

data class SelectIndustryOrAddressRequestModel(var pid: String)
