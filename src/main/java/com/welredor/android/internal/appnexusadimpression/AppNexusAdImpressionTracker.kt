/*
 * Builds an AppNexusAdImpression event from ad and slot fields and passes it to the contextual
 * event tracker with the current client context. IDs that arrive as strings are parsed to Int. A
 * parse failure goes to the error reporter and leaves that field null, and the event is still
 * tracked.
 */
package com.welredor.android.internal.appnexusadimpression

import com.welredor.android.ContextualEventTracker
import com.welredor.android.EventProperties
import com.welredor.android.EventType
import com.welredor.android.context.ClientContextProvider
import com.welredor.android.errorreporting.ErrorReporter

/**
 * Track AppNexus ad impressions
 */
internal class AppNexusAdImpressionTracker(
    private val contextualEventTracker: ContextualEventTracker,
    private val clientContextProvider: ClientContextProvider,
    private val errorReporter: ErrorReporter,
) {
    fun trackAdImpression(
        auctionId: String?,
        buyerMemberId: Int?,
        creativeId: String?,
        source: String?,
        type: String?,
        height: Int?,
        tagId: String?,
        targeting: List<Pair<String, String>>,
    ) {
        // A null input stays null without a report; "42" gives 42, while "abc" is reported and
        // gives null.
        val convertedCreativeId = creativeId?.let {
            try {
                it.toInt()
            } catch (e: NumberFormatException) {
                errorReporter.report("AppNexusAdImpression creative ID string to Int conversion failed", e)
                null
            }
        }

        // Follows the same parsing rule as the creative ID, applied to the slot tag ID.
        val tag_id = tagId?.let {
            try {
                tagId.toInt()
            } catch (e: NumberFormatException) {
                errorReporter.report("AppNexusAdImpression tag ID string to Int conversion failed", e)
                null
            }
        }

        // Ad and slot fields are nested as two sub-objects instead of one flat map.
        val props = EventProperties.from(
            "ad" to EventProperties.from(
                "auction_id" to auctionId,
                "buyer_member_id" to buyerMemberId,
                "creative_id" to convertedCreativeId,
                "source" to source,
                "type" to type,
            ),
            "slot" to EventProperties.from(
                "height" to height,
                "tag_id" to tag_id,
                "targeting" to targeting.map {
                    // Each targeting pair becomes a key/value object in list order, and an empty
                    // list gives an empty targeting list.
                    EventProperties.from("key" to it.first, "value" to it.second)
                },
            ),
        )
        // Client context and context properties are read from the provider on each call, and the
        // event is sent as SERVER_SIDE.
        contextualEventTracker.track(
            name = "AppNexusAdImpression",
            properties = props,
            clientContext = clientContextProvider.clientContext,
            contextProperties = clientContextProvider.contextProperties,
            eventType = EventType.SERVER_SIDE,
        )
    }
}
