package coil3.compose

/**
 * Provides customizable [equals] and [hashCode] implementations of the model.
 */
@PublishedApi
internal interface EqualityDelegate {

    /**
     * Both methods take a nullable self, so implementations must handle a null model.
     */
    fun b(self: Any?): Int

    fun c(self: Any?, other: Any?): Boolean
}
