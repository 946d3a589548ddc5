/*
 * Acts as an in-process event bus: obtain() returns one shared instance that holds one
 * PublishSubject per kind of event. Each emit method pushes a value into its subject, and the
 * matching Events property hands out that same subject as an Observable, so senders and listeners
 * meet only through the shared instance. A PublishSubject replays nothing: a listener sees only
 * values emitted after it subscribed, and values emitted while nobody listens are lost. No subject
 * is ever completed or failed here, so subscriptions stay open until the subscriber disposes them.
 */
package com.quarelix.android.hbx.utils

import androidx.fragment.app.Fragment
import com.quarelix.android.common.events.ScrollToTopRequestEvent
import com.quarelix.android.common.general.responses.AbnormalResponseLogEvent
import com.quarelix.android.hbx.config.LocalizedLink
import com.quarelix.android.hbx.revamp.cart.CartItem
import com.quarelix.android.hbx.rx.MobileConfigRequestAction
import com.quarelix.android.hbx.rx.MobileConfigResultAction
import com.quarelix.android.hbx.wishlist.rx.WishesShareOptionAction
import com.zensatix.sdk.api.model.hypebeaststore.orderHistory.OrderEnquiryRequest
import com.zensatix.sdk.api.model.symfony.ShoppingCart
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class GenericUserAction {

    /* -------------------------------------------------------------------------
     * Static
     * ---------------------------------------------------------------------------*/
    constructor() {
        // Do nothing
    }

    /**
     * The instance is built when the class is first initialised, so obtain needs no locking and
     * returns the same object every time. An object made with the public constructor has its own
     * subjects and receives none of these events.
     */
    companion object {
// Default
        private val instance: GenericUserAction = GenericUserAction()

        @JvmStatic
        fun obtain(): GenericUserAction {
            return GenericUserAction.instance
        }
    }

    /* -------------------------------------------------------------------------
     * Handlers
     * ---------------------------------------------------------------------------*/
    private val refreshSubject = PublishSubject.create<Unit>()
    /**
     * Each subject is created once with the instance and never replaced, so a subscription taken
     * early keeps receiving later emits.
     */
    private val reloadSubject = PublishSubject.create<Unit>()

    private val tapSubject = PublishSubject.create<Int>()
    /**
     * Both emitCartCount and emitCartItems feed this subject, so listeners cannot tell which one
     * produced a count.
     */
    private val cartCountSubject = PublishSubject.create<Int>()
    private val cartClearedSubject = PublishSubject.create<Unit>()
    private val shoppingCartSubject = PublishSubject.create<ShoppingCart>()
    private val urlSubject = PublishSubject.create<String>()
    private val loadingSubject = PublishSubject.create<Boolean>()
    private val authenticatedSubject = PublishSubject.create<Boolean>()
    /**
     * Each logout event carries a LogoutReason that tells an expired session apart from a logout
     * the user chose.
     */
    private val logoutSubject = PublishSubject.create<LogoutReason>()
    private val configResultSubject = PublishSubject.create<MobileConfigResultAction>()
    private val configRequestSubject = PublishSubject.create<MobileConfigRequestAction>()
    private val dismissSubject = PublishSubject.create<Unit>()
    private val fragmentSubject = PublishSubject.create<Fragment>()
    private val messageSubject = PublishSubject.create<String>()

    private val scrollToTopSubject = PublishSubject.create<ScrollToTopRequestEvent>()

    private val flagSubject = PublishSubject.create<Boolean>()
    private val orderEnquirySubject = PublishSubject.create<OrderEnquiryRequest>()

    private val orderEnquiryResultSubject = PublishSubject.create<OrderEnquiryRequest>()

    private val wishShareSubject = PublishSubject.create<WishesShareOptionAction>()       // Wish share action

    private val invalidateSubject = PublishSubject.create<Unit>()

    private val resumeSubject = PublishSubject.create<Unit>()

    private val tokenSubject = PublishSubject.create<String>()
    private val syncSubject = PublishSubject.create<Unit>()

    private val pullRefreshSubject = PublishSubject.create<Unit>()
    private val localizedLinkSubject = PublishSubject.create<LocalizedLink>()

    private val toggleSubject = PublishSubject.create<Boolean>()

    private val abnormalResponseSubject = PublishSubject.create<AbnormalResponseLogEvent>()

    private val textSubject = PublishSubject.create<String>()

    private val webUrlSubject = PublishSubject.create<String>()

    /* -------------------------------------------------------------------------
     * Emitters
     * ---------------------------------------------------------------------------*/
    fun emitRefresh() {
        // Under RxJava's Subject rule, onNext calls on one subject must not overlap, so emits into
        // the same subject from several threads need ordering outside this class.
        this.refreshSubject.onNext(Unit)
    }

    fun emitReload() {
        this.reloadSubject.onNext(Unit)
    }

    /**
     * The tapped index is passed on as given, with no range check here.
     */
    fun emitTap(tappedIndex: Int) {
        this.tapSubject.onNext(tappedIndex)
    }

    fun emitToggle(flag: Boolean) {
        this.toggleSubject.onNext(flag)
    }

    fun emitCartCount(numOfItemsInCart: Int) {
        this.cartCountSubject.onNext(numOfItemsInCart)
    }

    /**
     * Quantities are summed rather than lines counted: items with quantities 2 and 3 emit 5, and
     * an empty list emits 0 straight away.
     */
    fun emitCartItems(orderItems: List<CartItem>) {
        if (orderItems.isEmpty()) {
            this.cartCountSubject.onNext(0)
            return
        }
        this.cartCountSubject.onNext(orderItems.sumOf { it.quantity })
    }

    fun emitCartCleared() {
        this.cartClearedSubject.onNext(Unit)
    }

    /**
     * Only values sent after subscribing reach a listener, so a late subscriber does not learn the
     * authentication state until the next emit.
     */
    fun emitAuthenticated(isAuthenticated: Boolean) {
        this.authenticatedSubject.onNext(isAuthenticated)
    }

    fun emitUrl(url: String) {
        this.urlSubject.onNext(url)
    }

    fun emitAbnormalResponse(response: AbnormalResponseLogEvent) {
        this.abnormalResponseSubject.onNext(response)
    }

    fun emitLogout(logoutReason: LogoutReason) {
        this.logoutSubject.onNext(logoutReason)
    }

    fun emitDismiss() {
        this.dismissSubject.onNext(Unit)
    }

    /**
     * Config requests and config results travel on separate subjects, so a listener on one never
     * sees values sent to the other.
     */
    fun emitConfigRequest(requestAction: MobileConfigRequestAction) {
        this.configRequestSubject.onNext(requestAction)
    }

    fun emitConfigResult(updateAction: MobileConfigResultAction) {
        this.configResultSubject.onNext(updateAction)
    }

    fun emitWebUrl(url: String) {
        this.webUrlSubject.onNext(url)
    }

    /**
     * Listeners receive the Fragment object itself, and any listener that stores it keeps it alive
     * until the reference is dropped.
     */
    fun emitFragment(fragmentToPresent: Fragment) {
        this.fragmentSubject.onNext(fragmentToPresent)
    }

    fun emitToken(token: String) {
        this.tokenSubject.onNext(token)
    }

    fun emitPullRefresh() {
        this.pullRefreshSubject.onNext(Unit)
    }

    fun emitResume() {
        this.resumeSubject.onNext(Unit)
    }

    fun emitScrollToTop() {
        // Each call wraps a fresh ScrollToTopRequestEvent, so the event carries no data from the
        // caller.
        this.scrollToTopSubject.onNext(ScrollToTopRequestEvent())
    }

    fun emitInvalidate() {
        this.invalidateSubject.onNext(Unit)
    }

    /**
     * Enquiries and enquiry results both carry OrderEnquiryRequest but on different subjects, so
     * the two streams never mix.
     */
    fun emitOrderEnquiry(request: OrderEnquiryRequest) {
        this.orderEnquirySubject.onNext(request)
    }

    fun emitOrderEnquiryResult(request: OrderEnquiryRequest) {
        this.orderEnquiryResultSubject.onNext(request)
    }

    fun emitWishShare(request: WishesShareOptionAction) {
        this.wishShareSubject.onNext(request)
    }

    /* -------------------------------------------------------------------------
     * Consumers
     * ---------------------------------------------------------------------------*/
    val reloadEvents: Observable<Unit>
        get() {
            // Each getter returns the subject itself typed as Observable, which hides onNext from
            // callers. Subscribers run on the emitting thread unless they add their own scheduler.
            return this.reloadSubject
        }

    val tapEvents: Observable<Int>
        get() {
            return this.tapSubject
        }

    val toggleEvents: Observable<Boolean>
        get() {
            return this.toggleSubject
        }

    val cartCountEvents: Observable<Int>
        get() {
            return this.cartCountSubject
        }

    val cartClearedEvents: Observable<Unit>
        get() {
            return this.cartClearedSubject
        }

    val shoppingCartEvents: Observable<ShoppingCart>
        get() {
            return this.shoppingCartSubject
        }

    val authenticatedEvents: Observable<Boolean>
        get() {
            return this.authenticatedSubject
        }

    val syncEvents: Observable<Unit>
        get() {
            return this.syncSubject
        }

    /**
     * This property is typed as PublishSubject rather than Observable, so anyone holding it can
     * also push URLs into the subject directly.
     */
    val urlEvents: PublishSubject<String>
        get() {
            return this.urlSubject
        }

    val abnormalResponseEvents: Observable<AbnormalResponseLogEvent>
        get() {
            return this.abnormalResponseSubject
        }

    val loadingEvents: Observable<Boolean>
        get() {
            return this.loadingSubject
        }

    val logoutEvents: Observable<LogoutReason>
        get() {
            return this.logoutSubject
        }

    val configRequestEvents: Observable<MobileConfigRequestAction>
        get() {
            return this.configRequestSubject
        }

    val configResultEvents: Observable<MobileConfigResultAction>
        get() {
            return this.configResultSubject
        }

    val webUrlEvents: Observable<String>
        get() {
            return this.webUrlSubject
        }

    val fragmentEvents: Observable<Fragment>
        get() {
            return this.fragmentSubject
        }

    val tokenEvents: Observable<String>
        get() {
            return this.tokenSubject
        }

    val pullRefreshEvents: Observable<Unit>
        get() {
            return this.pullRefreshSubject
        }

    val resumeEvents: Observable<Unit>
        get() {
            return this.resumeSubject
        }

    val scrollToTopEvents: Observable<ScrollToTopRequestEvent>
        get() {
            return this.scrollToTopSubject
        }

    val invalidateEvents: Observable<Unit>
        get() {
            return this.invalidateSubject
        }

    val orderEnquiryEvents: Observable<OrderEnquiryRequest>
        get() {
            return this.orderEnquirySubject
        }

    val orderEnquiryResultEvents: Observable<OrderEnquiryRequest>
        get() {
            return this.orderEnquiryResultSubject
        }

    val wishShareEvents: Observable<WishesShareOptionAction>
        get() {
            return this.wishShareSubject
        }

    /* -------------------------------------------------------------------------
     * Enum and others
     * ---------------------------------------------------------------------------*/
    enum class LogoutReason {
        /**
         * These values are passed through emitLogout and received on logoutEvents.
         */
        ExpiredSession, UserAction
    }
}
