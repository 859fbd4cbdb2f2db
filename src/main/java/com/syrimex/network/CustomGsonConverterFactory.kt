/*
 * Turns JSON response bodies into their declared types with one shared Gson, and request objects
 * into UTF-8 JSON bodies. Each parsed response is checked for a wrapper with code "401". The
 * shared BaseUrl.alreadyTokenError flag lets only the first such answer post an event, until
 * something resets the flag.
 */
package com.syrimex.network

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.syrimex.module.TokenErrorEvent
import okhttp3.MediaType
import okhttp3.RequestBody
import okhttp3.ResponseBody
import org.greenrobot.eventbus.EventBus
import retrofit2.Converter
import retrofit2.Retrofit
import java.io.IOException
import java.lang.reflect.Type

/**
 * Gson converter. A token-error envelope (code "401") posts TokenErrorEvent once and fails the
 * call, which RequestCallback.onError then passes over in silence.
 */
class CustomGsonConverterFactory private constructor(private val gson: Gson) : Converter.Factory() {

    companion object {
        fun create() = CustomGsonConverterFactory(Gson())
    }

    override fun responseBodyConverter(type: Type, annotations: Array<Annotation>, retrofit: Retrofit): Converter<ResponseBody, *> {
        val adapter = gson.getAdapter(TypeToken.get(type))
        return Converter<ResponseBody, Any> { body ->
            val value = body.use { adapter.fromJson(it.charStream()) }
            if (value is ResponseWrapper<*> && value.code == "401") {
                // Locking on BaseUrl makes the check and set of the flag one step, so 401 answers
                // that arrive together still post only one event.
                synchronized(BaseUrl) {
                    if (!BaseUrl.alreadyTokenError) {
                        BaseUrl.alreadyTokenError = true
                        EventBus.getDefault().post(TokenErrorEvent(value.msg, 401))
                    }
                }
                throw IOException(value.msg)
            }
            value
        }
    }

    /**
     * The declared parameter type is passed to toJson, so the JSON follows that type's fields.
     */
    override fun requestBodyConverter(type: Type, parameterAnnotations: Array<Annotation>, methodAnnotations: Array<Annotation>, retrofit: Retrofit): Converter<*, RequestBody> =
            Converter<Any, RequestBody> { RequestBody.create(MediaType.parse("application/json; charset=utf-8"), gson.toJson(it, type)) }
}
