/*
 * Body of the e-mail login request: address, password, device token.
 */
package com.syrimex.module

data class LoginEmailRequestModule(var email: String, var password: String, var deviceToken: String)
