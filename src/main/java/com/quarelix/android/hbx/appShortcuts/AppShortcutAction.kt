/*
 * Process-wide holder that relays app shortcut choices from whoever posts them to any subscriber
 * of one shared stream.
 */
package com.quarelix.android.hbx.appShortcuts

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

//create singleton class for app shortcuts
class AppShortcutAction private constructor() {
    enum class ShortcutTarget{
        OrderHistory
    }
    companion object {
        /**
         * Lives in the companion, so every access to the instance shares this one subject.
         */
        private val shortcutSubject: PublishSubject<ShortcutTarget> =
            PublishSubject.create()
        private val lazyInstance : Lazy<AppShortcutAction> = lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED,initializer = {
            createInstance()
        })
        @JvmStatic
        val instance:AppShortcutAction
            get() = lazyInstance.value

        private fun createInstance():AppShortcutAction {
            return AppShortcutAction()
        }
    }
    fun observeTargets():Observable<ShortcutTarget> {
        return shortcutSubject
    }
    /**
     * A PublishSubject delivers only to current subscribers, so a target posted before anyone
     * observes is not replayed.
     */
    fun postTarget(shortcutTarget:ShortcutTarget) {
        shortcutSubject.onNext(shortcutTarget)
    }
}
