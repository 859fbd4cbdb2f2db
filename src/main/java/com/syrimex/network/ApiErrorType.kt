/*
 * Enumerates failure kinds, each with a numeric code and a fixed message, and turns one into an
 * ApiErrorModel.
 */
package com.syrimex.network

import android.content.Context
import android.support.annotation.StringRes

enum class ApiErrorType(val code: Int, @StringRes private val messageString: String) {

    INTERNAL_SERVER_ERROR(500, "服务器内部错误"),
    BAD_GATEWAY(502, "无响应网关/代理"),
    NOT_FOUND(404, "服务器无法回应且不知原因"),
    CONNECTION_TIMEOUT(408, "服务器等候请求时发生超时"),
    NETWORK_NOT_CONNECT(499, "网络错误"),
    UNEXPECTED_ERROR(700, "未知异常"),
    JSON_SYNTAX_ERROR(327, "数据解析异常");

    private val DEFAULT_CODE = 1

    /**
     * Builds the model from DEFAULT_CODE, 1, as status and this entry's message.
     */
    fun getApiErrorModel(context: Context): ApiErrorModel {
        return ApiErrorModel(DEFAULT_CODE, messageString)
    }
}
