package coil3.svg

import coil3.Image
import coil3.request.Options
import coil3.svg.internal.parseSvg
import okio.BufferedSource

interface Svg {
    fun a(value: String)
    fun b(): Float
    fun c(value: String)

    // Applies the request options to this SVG.
    fun d(options: Options)
    fun e(): ViewBox?
    fun f(): Float
    fun g(viewBox: ViewBox?)

    // Creates an image of the given size.
    fun h(width: Int, height: Int): Image

    /**
     * Edges are stored as four coordinates, not as an origin plus a size.
     */
    data class ViewBox(
        val left: Float,
        val top: Float,
        val right: Float,
        val bottom: Float,
    )

    fun interface Parser {
        fun a(source: BufferedSource): Svg

        companion object {
            /**
             * Any function from BufferedSource to Svg can act as a Parser; the default delegates
             * to parseSvg.
             */
            val DEFAULT: Parser = Parser(::parseSvg)
        }
    }
}
