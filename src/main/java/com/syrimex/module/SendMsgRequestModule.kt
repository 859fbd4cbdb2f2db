/*
 * Request data holding one mutable phone string, with data-class equality and copy.
 */
package com.syrimex.module

data class SendMsgRequestModule(var phone: String)
