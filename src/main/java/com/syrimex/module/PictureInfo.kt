/*
 * Pairs an image URL with an error flag that is true unless set.
 */
package com.syrimex.module

data class PictureInfo(
        val url: String,
        val isError: Boolean = true
)
