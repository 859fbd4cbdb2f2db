/*
 * Holds an integer status and a message; ApiErrorType builds these with status 1.
 */
package com.syrimex.network

data class ApiErrorModel(var status: Int, var message: String) {

}
