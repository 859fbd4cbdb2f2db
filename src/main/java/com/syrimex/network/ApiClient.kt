/*
 * Builds the Retrofit service used for backend calls and turns request beans into JSON bodies. A
 * single ApiClient is shared through a lazily created instance. The init(context) method needs a
 * context whose stored user info is present, and it builds a new ApiService on each call. Each
 * request through that service passes an OkHttp client that adds user id and token headers and
 * secures connections with the socket factory and trust manager from CustomTrust. The client waits
 * up to 70 seconds to connect, read or write.
 */
package com.syrimex.network

import Manager.AdUserInfoManager
import Manager.AdUserInfoModule
import android.content.Context
import com.google.gson.Gson
import java.security.SecureRandom
import java.security.cert.CertificateException
import java.security.cert.X509Certificate
import java.util.concurrent.TimeUnit
import javax.net.ssl.HostnameVerifier
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSession
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManager
import javax.net.ssl.X509TrustManager
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.Response
import okhttp3.internal.tls.OkHostnameVerifier
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.CallAdapter
import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory

/**
 *retrofit网络请求客户端
 *          getRequestModule：格式化后台请求参数
 */
class ApiClient private constructor() {

    private var mMyTrustManager: MyTrustManager? = null

    /**
     * Holds the one ApiClient, created when Holder is first touched.
     */
    private object Holder {

        val INSTANCE = ApiClient()
    }

    companion object {

        /**
         * Kotlin lazy is synchronized by default, so every caller gets the same Holder.INSTANCE.
         */
        @get:JvmName("instanceValue")
        val instance by lazy { Holder.INSTANCE }
        fun getInstance() = instance

    }


    fun init(context: Context): ApiService {
        val ct = CustomTrust(context)

        // Throws NullPointerException if no user info is stored; the interceptor below keeps this
        // one object.
        val adUserInfoModule: AdUserInfoModule = AdUserInfoManager.getInstance(context).adUserInfo!!
        // Logging is set to NONE, so the logging interceptor writes nothing.
        val okHttpClient = OkHttpClient().newBuilder()
                .addInterceptor(HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.NONE))
                .addInterceptor(object : Interceptor {
                    // Adds userId and token headers to each outgoing request, reading both fields
                    // from the captured object at send time.
                    override fun intercept(chain: Interceptor.Chain): Response {
                        val builder = chain.request().newBuilder()
                        builder.addHeader("userId", adUserInfoModule.adId)
                        builder.addHeader("token", adUserInfoModule.userToken)
                        return chain.proceed(builder.build())
                    }
                })
                .sslSocketFactory(ct.sslSocketFactory, ct.trustManager)
                .hostnameVerifier(object : HostnameVerifier {
                    // Defers to OkHttp's default hostname check.
                    override fun verify(hostname: String?, session: SSLSession?): Boolean {
                        return OkHostnameVerifier.INSTANCE.verify(hostname, session)

                    }
                })
                .connectTimeout(70 * 1000, TimeUnit.MILLISECONDS)
                .readTimeout(70 * 1000, TimeUnit.MILLISECONDS)
                .writeTimeout(70 * 1000, TimeUnit.MILLISECONDS)
                .build()

        // CustomGsonConverterFactory converts the bodies, and the RxJava2 adapter lets service
        // methods return Rx types.
        return Retrofit.Builder()
                .baseUrl(BaseUrl.BASE_URL)
                .addConverterFactory(CustomGsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(okHttpClient)
                .build()
                .create(ApiService::class.java)
    }


    /**
     * Serializes any bean with a new Gson into a UTF-8 JSON body, e.g. SendMsgRequestModule("123")
     * becomes {"phone":"123"}.
     */
    fun <T> getRequestModule(bean: T): RequestBody {
        val mediaType = MediaType.parse("application/json; charset=utf-8")
        val str = Gson().toJson(bean)
        return RequestBody.create(mediaType, str)
    }


    //创建SSLSocketFactory并且信任接口证书
    private fun createSSLSocketFactory(): SSLSocketFactory? {
        var ssfFactory: SSLSocketFactory? = null
        try {
            mMyTrustManager = MyTrustManager()
            val sc = SSLContext.getInstance("TLS")
            sc.init(null, arrayOf<TrustManager>(mMyTrustManager!!), SecureRandom())
            ssfFactory = sc.getSocketFactory()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ssfFactory
    }

    inner class MyTrustManager : X509TrustManager {

        @Throws(CertificateException::class)
        override fun checkClientTrusted(chain: Array<X509Certificate>, authType: String) {

        }

        @Throws(CertificateException::class)
        override fun checkServerTrusted(chain: Array<X509Certificate>, authType: String) {
        }

        override fun getAcceptedIssuers(): Array<X509Certificate> {
            return arrayOf()
        }
    }


    private inner class TrustAllHostnameVerifier : HostnameVerifier {
        override fun verify(hostname: String, session: SSLSession): Boolean {
            return true
        }
    }


}
