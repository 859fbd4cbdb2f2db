/*
 * Persists one AdUserInfoModule as Gson JSON in a private SharedPreferences file, with file and
 * key both named "userInfo", behind a lazily built singleton that holds the application context.
 * Writes commit synchronously, and every read of adUserInfo reparses the stored JSON and refreshes
 * the cached field.
 */
package Manager

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import com.google.gson.Gson

class AdUserInfoManager private constructor(context: Context) {
    private val gson = Gson()
    private var mContext: Context? = context
    private var adUserInfoModule: AdUserInfoModule? = null


    @SuppressLint("ApplySharedPref")
    fun setAdUserInfo(adUserInfoModule: AdUserInfoModule?) {
        this.adUserInfoModule = adUserInfoModule

        val sp = mContext!!.getSharedPreferences("userInfo", Context.MODE_PRIVATE)
        val editor = sp.edit()
        val userInfo = gson.toJson(adUserInfoModule)
        editor.putString("userInfo", userInfo)
        editor.commit()
    }

    val adUserInfo: AdUserInfoModule?
        get() {
            val sp = mContext!!.getSharedPreferences("userInfo", Context.MODE_PRIVATE)
            val userInfo = sp.getString("userInfo", "")
            // A missing key yields "", and a null model is saved by Gson as "null"; both give a
            // fresh empty model instead of a parse.
            adUserInfoModule = if (TextUtils.isEmpty(userInfo) || "null" == userInfo) {
                AdUserInfoModule()
            } else {
                gson.fromJson(userInfo, AdUserInfoModule::class.java)
            }

            return adUserInfoModule
        }
    /**
     * Each adUserInfo reference rereads and reparses preferences; this needs a non-empty adId and
     * useStatus exactly "0008".
     */
    fun isLogin(): Boolean {
        return (adUserInfo != null
                && !TextUtils.isEmpty(adUserInfo!!.adId)
                && adUserInfo!!.useStatus == "0008")
    }

    companion object {
        @SuppressLint("StaticFieldLeak")
        @Volatile
        private var instance: AdUserInfoManager? = null

        fun getInstance(context: Context): AdUserInfoManager {
            // The volatile field plus a second check inside the lock keep concurrent first calls
            // to one instance; later context arguments are ignored.
            if (instance == null) {
                synchronized(this) {
                    if (instance == null) {
                        instance = AdUserInfoManager(context.applicationContext)
                    }
                }
            }
            return instance!!
        }
    }


}
