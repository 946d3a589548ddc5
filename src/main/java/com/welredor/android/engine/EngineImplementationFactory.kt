/*
 * Contract that builds an EngineImplementation for an integer chance and exposes an EngineTracker
 * and an Rx Scheduler.
 */
package com.welredor.android.engine

import io.reactivex.Scheduler

/**
 * Creates EngineImplementations for the specified Chance
 */
internal interface EngineImplementationFactory {
    fun createEngineImplementation(optimisedEngineChance: Int): EngineImplementation

    val engineTracker: EngineTracker

    val scheduler: Scheduler
}
