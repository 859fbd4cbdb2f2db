/*
 * Request data holding one mutable uid string, with data-class equality.
 */
package com.syrimex.module

data class SecondSendRequestModule(var uid: String)
