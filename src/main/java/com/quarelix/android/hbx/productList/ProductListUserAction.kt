/*
 * Shares product-list UI events through one process-wide instance. RxJava PublishSubjects carry
 * picker taps and picker visibility and are exposed only as Observables, so subscribers receive
 * just the events emitted after they subscribe.
 */
package com.quarelix.android.hbx.productList

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class ProductListUserAction {
    companion object {
        /**
         * Created eagerly with the companion object.
         */
        private val INSTANCE: ProductListUserAction = ProductListUserAction()

        @JvmStatic
        fun getInstance(): ProductListUserAction {
            return INSTANCE
        }
    }
    private val tapEventSubject: PublishSubject<PickerDialogTapEvent> = PublishSubject.create()
    private val pickerVisibleSubject: PublishSubject<Boolean> = PublishSubject.create()

    fun getTapEvents(): Observable<PickerDialogTapEvent>{
        return tapEventSubject
    }

    fun getPickerVisibility(): Observable<Boolean> {
        return pickerVisibleSubject
    }

    fun emitTapEvent(event: PickerDialogTapEvent) {
        tapEventSubject.onNext(event)
    }

    enum class PickerDialogTapEvent{
        SizingDialogButtonClick
    }
}
