/*
 * Supplies an Rx transformer that subscribes a request on the IO scheduler, delivers results on
 * the Android main thread, and ties the stream to an activity's lifecycle.
 */
package com.syrimex.network

import com.trello.rxlifecycle2.components.support.RxAppCompatActivity

import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

object NetworkScheduler {
    /**
     * bindToLifecycle ends the stream at the lifecycle event opposite to the one where it was
     * subscribed, so no callbacks arrive once the activity has torn down.
     */
    fun <T> compose(rxAppCompatActivity: RxAppCompatActivity): ObservableTransformer<T, T> {
        return ObservableTransformer { observable ->
            observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(rxAppCompatActivity.bindToLifecycle<T>())
        }
    }
}
