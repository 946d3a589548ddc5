/*
 * Turns HTML made of div blocks holding text and img tags into one Text where each image appears
 * inline, sized to the line and tinted with the text color. parseHtmlSegments splits the markup
 * into (text, image URL) pairs. The composable appends each text plus a placeholder id per image,
 * and a matching map ties each id to an HbxGlideImage.
 */
package com.tallatia.hbstore.compose.view

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.InlineTextContent
import androidx.compose.foundation.text.appendInlineContent
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.text.PlaceholderVerticalAlign
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.unit.dp
import com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi

import org.jsoup.Jsoup
import org.jsoup.nodes.Element
import org.jsoup.nodes.TextNode

import timber.log.Timber

@OptIn(ExperimentalGlideComposeApi::class)
@Composable
fun GeneralImageTextExtractorView(modifier: Modifier = Modifier, html: String,textStyle: TextStyle) {

    val textColor = extractTextColor(html)

    val segments = parseHtmlSegments(html)

    // Buat AnnotatedString dan daftar InlineTextContent
    val imageMap = mutableMapOf<String, String>()
    // Blank text is skipped, and each image adds a marker whose id contains the segment index, so
    // ids never collide. Example: [("", a), ("Hi", b)] gives imageId0firstImage and imageId1.
    val annotatedString = buildAnnotatedString {
        segments.forEachIndexed { index, (text, imageUrl) ->
            if (text.isNotBlank()) {
                append(text)
            }
            // Tambahkan placeholder untuk gambar, gaya khusus untuk gambar pertama

            imageUrl?.let {
                // Periksa apakah ini gambar pertama (index == 0)
                val isFirstImage = (index == 0 && text.isEmpty())

                val imageId = "imageId$index${ if (isFirstImage) "firstImage" else "" }"
                appendInlineContent(imageId)
                Timber.d("imageId = $imageId; imageUri = $imageUrl")
                imageMap[imageId] = it

            }
        }
    }


    // Placeholders are square, 1.3 times the font size on each side; a 14sp style gives 18.2sp.
    // Because the size is in sp, it follows the user's font scale.
    val lineHeight = textStyle.fontSize * 1.3F

    val inlineContentMap = imageMap.map { (imageId, imageUri) ->

        val marginImg = if(imageId.contains("firstImage")) 3.dp else 3.dp
        imageId to InlineTextContent(
            placeholder = androidx.compose.ui.text.Placeholder(
                width = lineHeight,
                height = lineHeight,
                placeholderVerticalAlign = PlaceholderVerticalAlign.TextCenter
            )
        ) {
            // An image whose id is tagged firstImage gets no start padding, so it sits flush at
            // the line start. Other images get 3dp on every side.
            Box(modifier = Modifier.fillMaxSize().then(if(imageId.contains("firstImage")) Modifier.padding(top = marginImg, end = marginImg, bottom = marginImg) else Modifier.padding(marginImg)), contentAlignment = Alignment.Center) {
                HbxGlideImage(
                    url = imageUri,
                    contentDescription = "",
                    modifier = Modifier.fillMaxSize(),
                    colorFilter = ColorFilter.tint(textColor)
                )
            }
        }
    }.toMap()

    Text(
        text = annotatedString,
        modifier = modifier,
        color = textColor,
        style = textStyle,
        inlineContent = inlineContentMap
    )
}

// Fungsi untuk mengekstrak warna teks dari HTML
private fun extractTextColor(html: String): Color {
    // Only color: #RRGGBB in the first div's style attribute is recognized. Three-digit, named or
    // rgb() colors fall back to black.
    val regex = """color:\s*(#[0-9A-Fa-f]{6})""".toRegex()
    val doc = Jsoup.parse(html)
    val div = doc.select("div").first()
    val style = div?.attr("style") ?: ""

    val match = regex.find(style)
    return if (match != null) {
        val colorHex = match.groupValues[1]
        Color(android.graphics.Color.parseColor(colorHex))
    } else {
        Color.Black // Warna default jika tidak ditemukan
    }
}

// Fungsi untuk parsing HTML dan mengembalikan teks serta URL gambar
fun parseHtmlSegments(html: String): List<Pair<String, String?>> {
    // Each img gives a pair of the text gathered since the previous img in the same div and its
    // src. Text left after the last img gives a pair with a null URL. Example: <div>Pay <img
    // src=a> now</div> gives [("Pay", a), ("now", null)].
    val result = mutableListOf<Pair<String, String?>>()
    try {
        val doc = Jsoup.parse(html)
        val divs = doc.select("div")

        for (div in divs) {
            var currentText = ""
            for (child in div.childNodes()) {
                // Non-img elements are dropped together with their inner text, so words inside a b
                // or span tag are lost.
                if (child is Element) {
                    // Elemen selain gambar diabaikan
                    if (child.tagName() == "img") {
                        // Simpan teks sebelumnya dan URL gambar
                        result.add(Pair(currentText, child.attr("src")))
                        currentText = "" // Reset teks untuk segmen berikutnya
                    }
                } else {
                    // Text is trimmed and joined with no separator, so "Pay " followed by "now"
                    // becomes "Paynow". Other node types, such as comments, add their toString()
                    // form.
                    val textContent = (if (child is TextNode) child.text() else child.toString()).trim()
                    currentText += textContent
                }
            }
            // Tambahkan teks terakhir jika ada dan tidak kosong
            if (currentText.isNotBlank()) {
                result.add(Pair(currentText, null))
            }
        }
    } catch (e: Exception) {
        // On failure, any pairs already collected are still returned, which may be an empty list.
        e.printStackTrace() // Log error untuk debugging
    }
    return result
}
