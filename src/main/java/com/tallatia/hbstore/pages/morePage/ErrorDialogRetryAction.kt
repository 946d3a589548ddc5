/*
 * Wraps a retry lambda as a Function0 that runs it when invoked.
 */
package com.tallatia.hbstore.pages.morePage

internal class ErrorDialogRetryAction(private val retryCallback: () -> Unit) : Function0<Unit> {
    override fun invoke() {
        retryCallback.invoke()
    }

}
