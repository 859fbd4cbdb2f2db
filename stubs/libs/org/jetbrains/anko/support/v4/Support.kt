// Stand-in for the Anko support-v4 commons members the app calls.
package org.jetbrains.anko.support.v4

import android.app.Activity
import android.content.Intent
import android.support.v4.app.Fragment
import android.widget.Toast
import org.jetbrains.anko.putPairs
import org.jetbrains.anko.toast

inline fun <reified T : Activity> Fragment.intentFor(vararg params: Pair<String, Any?>): Intent =
        Intent(requireActivity(), T::class.java).putPairs(params)

inline fun <reified T : Activity> Fragment.startActivity(vararg params: Pair<String, Any?>) = startActivity(intentFor<T>(*params))

fun Fragment.toast(message: CharSequence): Toast = requireActivity().toast(message)
