package com.quarelix.android.hbx.productList

import com.quarelix.android.hbx.utils.GenericUserAction
import java.util.TimerTask

/**
 * TimerTask responsible of timed execution of login refresh
 */
internal class LoginCallbackTimerTask : TimerTask() {
    override fun run() {
        // Runs on the Timer's background thread, so the login refresh happens off the main thread.
        GenericUserAction.getInstance().refreshLoginState()
    }
}
