/*
 * AliasExpiryHandler reads aliases from the DAO and takes the earliest expiry time among them. It
 * turns that time into a millisecond delay using the injected currentTimeFunc. It then passes that
 * expiry to deleteExpired and logs the deleted tags. Errors are logged, and run exposes the chain
 * as a Completable without elements.
 */
package com.welredor.android.identify

import com.welredor.android.identify.db.AliasDao
import com.welredor.android.logging.Logger

import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

internal class AliasExpiryHandler(
    private val dao: AliasDao,
    private val logger: Logger,
    private val currentTimeFunc: () -> Long,
) {
    fun run(): Completable = dao
        .aliases()
        .i()
        .d0 { aliases ->
            // Wait until the earliest expiry is reached, then emit it
            val earliestExpiry = aliases.asSequence().mapNotNull { it.expiry?.time }.minOrNull()
            // This is null when no alias has an expiry, and then Flowable.o() is used instead; for
            // example, an expiry of 10_000 with a clock of 7_000 gives 3_000 ms.
            earliestExpiry?.let {
                Flowable.h0(
                    it - currentTimeFunc(),
                    TimeUnit.MILLISECONDS,
                ).K { earliestExpiry }
            }
                ?: Flowable.o()
        }
        .m { earliestExpiry ->
            val deletedTags = dao.deleteExpired(earliestExpiry)
            logger.info {
                "Aliases deleted due to expiry: ${deletedTags.joinToString { it }}"
            }
        }
        .l {
            logger.error(throwable = it) { "Error while handling alias expiry" }
        }
        .b0(Schedulers.c())
        .ignoreElements()
}
