/*
 * Shows a remote image chosen by URL extension. URLs ending in ".svg" go to Coil's AsyncImage with
 * a loader from newImageLoader. Every other URL, including null, goes to Glide's GlideImage. Both
 * branches get the same description, modifier, alignment, scale, alpha and color filter.
 */
package com.tallatia.hbstore.compose.view

import android.graphics.drawable.Drawable
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.DefaultAlpha
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import coil3.compose.AsyncImage
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi
import com.bumptech.glide.integration.compose.GlideImage
import com.bumptech.glide.integration.compose.Placeholder
import com.bumptech.glide.integration.compose.Transition
import com.tallatia.hbstore.utils.newImageLoader
import com.tallatia.hbstore.utils.toGlideUrl
import kotlin.text.endsWith

@OptIn(ExperimentalGlideComposeApi::class)
@Composable
fun HbxGlideImage(
    url: String?,
    contentDescription: String?,
    modifier: Modifier = Modifier,
    alignment: Alignment = Alignment.Center,
    contentScale: ContentScale = ContentScale.Fit,
    alpha: Float = DefaultAlpha,
    colorFilter: ColorFilter? = null,
    /** An optional placeholder image to show while the source gets loaded */
    placeholder: Placeholder? = null,
    /** An optional placeholder image to show if loading the source fails.  */
    errorPlaceholder: Placeholder? = null,
    transition: Transition.Factory? = null,
    requestBuilder: (RequestBuilder<Drawable>) -> RequestBuilder<Drawable> = { it },
) {
    val context = LocalContext.current
    // The null-safe call yields null for a null url, and null == true is false, so a null url
    // takes the Glide branch; "logo.SVG" matches because case is ignored.
    if (url?.endsWith(suffix = ".svg", ignoreCase = true) == true) {
        // The loader is built from the current Context on every composition that takes this
        // branch; the placeholders, transition and requestBuilder are not passed to Coil.
        val imageLoader = newImageLoader(context)
        AsyncImage(
            model = url,
            contentDescription = contentDescription,
            imageLoader = imageLoader,
            modifier = modifier,
            alignment = alignment,
            contentScale = contentScale,
            alpha = alpha,
            colorFilter = colorFilter
        )
    } else {
        GlideImage(
            model = if (url.isNullOrEmpty()) null else url.toGlideUrl(),
            contentDescription = contentDescription,
            modifier = modifier,
            alignment = alignment,
            contentScale = contentScale,
            alpha = alpha,
            colorFilter = colorFilter,
            loading = placeholder,
            failure = errorPlaceholder,
            transition = transition,
            requestBuilderTransform = requestBuilder,
        )
    }
}
