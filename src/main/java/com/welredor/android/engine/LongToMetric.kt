/*
 * Wraps a long value in a SessionSpentOnAppMetric and exposes it through the general Metric type.
 */
package com.welredor.android.engine

import com.welredor.android.metrics.Metric

internal class LongToMetric : (Long) -> Metric {

    override fun invoke(p1: Long) = Metric.SessionSpentOnAppMetric(p1)

    companion object {

        val instance = LongToMetric()
    }
}
