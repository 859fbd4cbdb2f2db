/*
 * Mirrors the JSON envelope of each ApiService response: a string code, a nullable payload and a
 * message.
 */
package com.syrimex.network

data class ResponseWrapper<T>(var code: String, var result: T?, var msg: String)
