/*
 * Mutable data class holding phone, code and device token together.
 */
package com.syrimex.module

data class LoginPhoneRequestModule(var phone: String, var code: String, var deviceToken: String)
