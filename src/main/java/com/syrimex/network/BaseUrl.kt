/*
 * Holds the shared base URL and a process-wide token-error flag.
 */
package com.syrimex.network

class BaseUrl {
    companion object {
        /**
         * The getter reads the yjad.baseUrl system property on each access and falls back to the
         * default when it is unset.
         */
        val BASE_URL: String get() = System.getProperty("yjad.baseUrl", "https://phone.adplatform.example")
        /**
         * While this is true, RequestCallback.onError returns without calling failure.
         */
        var alreadyTokenError:Boolean = false
    }
}
