/*
 * Holds five mutable strings for a second registration request; as a data class, equality compares
 * all five.
 */
package com.syrimex.module

data class SecondRegistRequestModule(
        var loginName: String,
        var email: String,
        var loginPassword: String,
        var confirmPassword: String,
        var adId: String
)
