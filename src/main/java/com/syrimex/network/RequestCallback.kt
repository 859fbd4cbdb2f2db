/*
 * Converts the results of an ApiService Observable into two callbacks: success with the payload,
 * or failure with a status code and an ApiErrorModel. Server replies arrive in onNext, where code
 * 0 means success. Transport and parsing exceptions arrive in onError and are mapped to an
 * ApiErrorType. Subclasses implement only success and failure.
 */
package com.syrimex.network

import android.content.Context
import android.text.TextUtils
import android.util.Log

import com.google.gson.JsonSyntaxException

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

abstract class RequestCallback<T>(private val context: Context) : Observer<ResponseWrapper<T>> {


    override fun onSubscribe(d: Disposable) {
    }

    override fun onNext(result: ResponseWrapper<T>) {
        // The code is parsed from a String, so a non-numeric code throws NumberFormatException
        // here.
        if (Integer.parseInt(result.code) == Status.SUCCESS) {
            // The cast to T is unchecked, so the payload is passed on without a runtime type
            // check.
            success(result.result as T)
        } else {
            val code = Integer.parseInt(result.code)
            // Known HTTP-like error codes get their predefined messages, others use the server message
            val model: ApiErrorModel = when (code) {
                // For example, a code equal to INTERNAL_SERVER_ERROR.code gets the model that this
                // type builds from the context, and the server's msg is dropped. Any other code,
                // such as 1001, keeps result.msg.
                ApiErrorType.INTERNAL_SERVER_ERROR.code -> ApiErrorType.INTERNAL_SERVER_ERROR.getApiErrorModel(context)
                ApiErrorType.BAD_GATEWAY.code -> ApiErrorType.BAD_GATEWAY.getApiErrorModel(context)
                ApiErrorType.NOT_FOUND.code -> ApiErrorType.NOT_FOUND.getApiErrorModel(context)
                else -> ApiErrorModel(code, result.msg)
            }
            // The code is parsed a second time here and gives the same value as code.
            failure(
                Integer.parseInt(result.code),
                model
            )
        }
    }

    override fun onError(e: Throwable) {
        // This suppresses every error report while a token error is already being handled.
        if(BaseUrl.alreadyTokenError) return
        if (!TextUtils.isEmpty(e.message)) {
            Log.e("RequestCallback_onError", e.message, e)
        }
        // Unknown host and refused connection both map to NETWORK_NOT_CONNECT. Any throwable not
        // listed, HTTP status exceptions included, becomes UNEXPECTED_ERROR.
        val errorType: ApiErrorType = when (e) {
            is UnknownHostException -> {
                ApiErrorType.NETWORK_NOT_CONNECT
            }
            is ConnectException -> {
                ApiErrorType.NETWORK_NOT_CONNECT
            }
            is SocketTimeoutException -> {
                ApiErrorType.CONNECTION_TIMEOUT
            }
            is JsonSyntaxException -> {
                ApiErrorType.JSON_SYNTAX_ERROR
            }
            else -> {
                ApiErrorType.UNEXPECTED_ERROR
            }
        }
        failure(errorType.code, errorType.getApiErrorModel(context))
    }

    override fun onComplete() {
    }

    /**
     * Called only when code equals 0; the server sends a non-null result on success.
     */
    abstract fun success(data: T)
    /**
     * statusCode is either the server's non-zero code from onNext or an ApiErrorType code from
     * onError.
     */
    abstract fun failure(statusCode: Int, apiErrorModel: ApiErrorModel)

    private object Status {
        // onNext compares the parsed code against this value.
        val SUCCESS = 0 //0 成功
    }
}
