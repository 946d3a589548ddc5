/*
 * Creates engine implementations and gives them one shared engine scheduler. The scheduler is
 * built lazily once, on a single-threaded executor whose thread is named "Engine" and requests a
 * 64 KiB stack, so scheduled engine work runs serially.
 */
package com.welredor.android.rhinoengine

import com.welredor.android.engine.EngineImplementation
import com.welredor.android.engine.EngineImplementationFactory
import com.welredor.android.engine.EngineTracker
import com.squareup.moshi.Moshi
import io.reactivex.Scheduler
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.Executors
import kotlin.random.Random

internal class RhinoEngineFactory(
    private val moshi: Moshi,
    private val engineTracker: EngineTracker? = null
) : EngineImplementationFactory {
    private val scheduler: Lazy<Scheduler> = lazy {
        Executors.newSingleThreadExecutor { r ->
            Thread(null, r, "Engine", 64 * 1024)
        }.let { Schedulers.from(it) }
    }

    override fun getEngineTracker(): EngineTracker? = engineTracker

    override fun getScheduler(): Scheduler = scheduler.value

    override fun createEngineImplementation(optimisedEngineChance: Int): EngineImplementation {
        // nextInt(0, 99) yields 0 to 98, so a chance of 0 never picks the optimised engine, and 99
        // or more always does; for example, 30 picks it for draws 0 to 29.
        val chance = Random.nextInt(0, 99)
        return if (chance < optimisedEngineChance) {
            OptimisedRhinoEngineImplementation(engineTracker = getEngineTracker())
        } else {
            RhinoEngineImplementation(engineTracker = getEngineTracker(), moshi = moshi)
        }
    }
}
