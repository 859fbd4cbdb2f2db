/*
 * Mutable data class holding one phone number for a request.
 */
package com.syrimex.module

data class LoginPhoneMsgRequestModule(var phone: String)
