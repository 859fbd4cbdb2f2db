/*
 * Pairs totalCount, which defaults to zero, with a required list, so omitting totalCount means
 * passing list by name.
 */
package com.syrimex.module

data class OriginalityListModule(val totalCount: Int = 0, val list: List<ListItem>)
