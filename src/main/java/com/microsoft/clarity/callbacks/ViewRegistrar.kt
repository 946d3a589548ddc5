/*
 * Holding the I.p monitor, passes view a to I.a_4.b when I.a_4 is set; otherwise adds a weak
 * reference to I.e_2 unless one already refers to an equal view.
 */
package com.microsoft.clarity.callbacks

import android.view.View
import java.lang.ref.WeakReference

internal class G(@JvmField val a: View) : Function0<Unit> {
    override fun invoke() {
        val view = this.a
        synchronized(I.p) {
            val tracker = I.a_4
            if (tracker != null) {
                tracker.b(view)
            } else if (I.e_2.none { (it as WeakReference<*>).get() == view }) {
                I.e_2.add(WeakReference(view))
            }
            Unit
        }
    }
}
