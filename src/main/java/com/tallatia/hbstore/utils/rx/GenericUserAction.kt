/*
 * Process-wide event bus built on RxJava PublishSubjects, with four independent channels: logout
 * reasons, order enquiry requests, abnormal response log events and notification messages. A
 * producer calls the matching post method, and every observer currently subscribed to that
 * channel's stream receives the value. PublishSubject keeps no history, so an observer sees only
 * events posted after it subscribes. A post with no subscribers is dropped.
 */
package com.tallatia.hbstore.utils.rx

import com.quarelix.android.common.general.responses.AbnormalResponseLogEvent
import com.quarelix.android.common.notifications.models.NotificationMessage
import com.zensatix.sdk.api.model.hypebeaststore.orderHistory.OrderEnquiryRequest
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class GenericUserAction {

    companion object {
        // region Singleton
        private val instance = GenericUserAction()

        /**
         * Shared instance created once with the companion object, so every caller posts to and
         * observes the same subjects.
         */
        @JvmStatic
        fun getInstance(): GenericUserAction {
            return instance
        }
        // endregion
    }


    //Log Out
    enum class LogoutReason {
        UserAction, TokenExpired;
    }

    private val logoutSubject : PublishSubject<LogoutReason> = PublishSubject.create()
    /**
     * Returned as Observable so observers cannot emit on it themselves; postLogout is the only way
     * in.
     */
    val logoutStream : Observable<LogoutReason>
        get() { return logoutSubject }

    fun postLogout(logoutReason: LogoutReason) {
        logoutSubject.onNext(logoutReason)
    }

    //Trigger Order Enquiry
    private val orderEnquirySubject : PublishSubject<OrderEnquiryRequest> = PublishSubject.create()
    val orderEnquiryStream : Observable<OrderEnquiryRequest>
        get() { return orderEnquirySubject }

    fun postOrderEnquiry(request: OrderEnquiryRequest) {
        orderEnquirySubject.onNext(request)
    }

    // Abnormal response logging
    private val abnormalResponseLogSubject : PublishSubject<AbnormalResponseLogEvent> = PublishSubject.create()
    val abnormalResponseLogStream : Observable<AbnormalResponseLogEvent>
        get() { return abnormalResponseLogSubject }

    fun postAbnormalResponseLog(response: AbnormalResponseLogEvent) {
        abnormalResponseLogSubject.onNext(response)
    }

    // Notifications
    private val notificationSubject : PublishSubject<NotificationMessage> = PublishSubject.create()
    val notificationStream : Observable<NotificationMessage>
        get() { return notificationSubject }

    fun postNotification(message: NotificationMessage) {
        notificationSubject.onNext(message)
    }



}
