/*
 * Wraps one reassignable integer orId, which has no default value.
 */
package com.syrimex.module

data class OriginalityDetailsRequestModule(var orId: Int)
