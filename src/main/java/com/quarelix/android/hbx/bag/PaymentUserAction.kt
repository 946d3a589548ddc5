/*
 * Relays result maps from a payment step to any current subscribers through one shared instance.
 */
package com.quarelix.android.hbx.bag

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class PaymentUserAction {
    /**
     * A PublishSubject does not replay, so subscribers see only results posted after they
     * subscribe.
     */
    private val resultSubject = PublishSubject.create<Map<String, String>>()

    fun getResults(): Observable<Map<String, String>> = resultSubject

    fun postResult(result: Map<String, String>) {
        resultSubject.onNext(result)
    }

    companion object {
        // singleton
        val sharedInstance: PaymentUserAction by lazy {
            PaymentUserAction()
        }
    }
}
