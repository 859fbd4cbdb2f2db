/*
 * Empty response type with no fields, so it carries no parsed data.
 */
package com.syrimex.module

class SecondSendResponseModule {
}
