/*
 * Declares no properties, so parsing into it keeps no fields.
 */
package com.syrimex.module

class NoReadResponseModule(){
}
