// Stand-in for the Anko 0.10 members the app calls (commons and sdk properties).
package org.jetbrains.anko

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.support.v4.content.ContextCompat
import android.view.WindowManager
import android.widget.TextView
import android.widget.Toast
import java.io.Serializable

/**
 * Casts every value to Serializable, so a plain Parcelable fails; Anko picks a typed putExtra per
 * value.
 */
@PublishedApi
internal fun Intent.putPairs(params: Array<out Pair<String, Any?>>): Intent = apply { params.forEach { putExtra(it.first, it.second as Serializable?) } }

inline fun <reified T : Activity> Context.startActivity(vararg params: Pair<String, Any?>) =
        startActivity(Intent(this, T::class.java).putPairs(params))

fun Context.toast(message: CharSequence): Toast = Toast.makeText(this, message, Toast.LENGTH_SHORT).apply { show() }

var TextView.textColor: Int
    get() = currentTextColor
    set(v) = setTextColor(v)

fun TextView.setTextColorResource(colorId: Int) = setTextColor(ContextCompat.getColor(context, colorId))

val Context.windowManager: WindowManager
    get() = getSystemService(Context.WINDOW_SERVICE) as WindowManager
