/*
 * Empty response type; it declares no fields or members to fill.
 */
package com.syrimex.module

class SendMsgResponseModule(){
}
