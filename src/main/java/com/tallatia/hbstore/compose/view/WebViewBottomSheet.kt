/*
 * Shows a web page in a bottom sheet under a header with a back arrow, a title and an optional
 * text button that closes the sheet. Three remembered states tie the parts together: the WebView
 * reference, whether its history can go back, and whether a page is loading. The WebView's action
 * callback sets the last two, and the AndroidView update step stores the first. The system back
 * key and the header arrow both read these states to step back through page history, and the
 * loading state shows a spinner over the page.
 */
package com.tallatia.hbstore.compose.view

import android.content.Context
import android.webkit.WebView
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.compose.theme.color.getBackground
import com.tallatia.hbstore.compose.theme.color.getPrimary
import com.tallatia.hbstore.compose.theme.color.getSecondary
import com.tallatia.hbstore.compose.theme.color.getSeparator
import com.tallatia.hbstore.utils.webview.WebViewAction
import com.tallatia.hbstore.utils.webview.setupWebView
import com.zensatix.store.R

/**
 * WebView lớn để show dữ liệu html
 * Luôn trong bottom sheet
 */
@Composable
fun WebViewBottomSheet(
  modifier: Modifier,
  link: String,
  title: String,
  actionButton: String,
  onDismiss: () -> Unit
) = GeneralBottomSheet(onDismiss = onDismiss) {
  // Set in the AndroidView update block, not in the factory, so it is null until update first
  // runs; the safe calls below skip goBack until then.
  var webView by remember { mutableStateOf<WebView?>(null) }
  // Set only from CanWebviewGoBack actions; it decides between going back and dismissing, and it
  // sets the arrow's tint.
  var canGoBack by remember { mutableStateOf(false) }
  // Set from PageLoadState actions; while true, a progress indicator covers the centre of the
  // sheet.
  var loading by remember { mutableStateOf(false) }
  // xử lý khi back trên thiết bị. xã dlg khi ko goBack() đc
  BackHandler(true) {
    // After following one link, for example, back returns to the first page; on the first page
    // there is no history, so back closes the sheet.
    if (canGoBack) {
      webView?.goBack()
    } else {
      onDismiss.invoke()
    }
  }
  Box(modifier = modifier.background(MaterialTheme.colors.getBackground())) {
    Column {
      Box(
        modifier = Modifier
          .fillMaxWidth()
          .wrapContentHeight()
          .padding(
            horizontal = MainTheme.dimensions.Spacing16,
            vertical = MainTheme.dimensions.Spacing12
          )
      ) {
        Image(
          painterResource(R.drawable.uc_ic_arrow_back),
          "",
          Modifier
            .size(20.dp)
            .align(Alignment.CenterStart)
            .clickable(
              remember { MutableInteractionSource() },
              null
            ) {
              if (canGoBack) {
                webView?.goBack()
              }
            },
          colorFilter = ColorFilter.tint(if (canGoBack) {
            MaterialTheme.colors.getPrimary()
          } else {
            MaterialTheme.colors.getBackground()
          })
        )
        Text(
          text = title,
          modifier = Modifier.align(Alignment.Center),
          color = MaterialTheme.colors.getPrimary(),
          style = MainTheme.typography.HeadingMedium
        )
        // An empty label hides the right-hand button.
        if (actionButton.isNotEmpty()) {
          Text(
            text = actionButton,
            modifier = Modifier
              .align(Alignment.CenterEnd)
              .clickable(
                remember { MutableInteractionSource() },
                null
              ) { onDismiss.invoke() },
            color = MaterialTheme.colors.getSecondary(),
            style = MainTheme.typography.SubHeadMedium
          )
        }
      }
      Spacer(
        modifier = Modifier
          .fillMaxWidth()
          .height(MainTheme.dimensions.Separator)
          .background(MaterialTheme.colors.getSeparator())
      )
      // The factory builds and sets up the WebView once and starts loading link; weight(1f) gives
      // it all the column height left under the header and separator.
      AndroidView(
        factory = { context ->
          val newWebView = WebView(context)
          newWebView.setupWebView(context, false, true, link, onAction = { action ->
            when (action) {
              is WebViewAction.CanWebviewGoBack -> canGoBack = action.canGoBack
              is WebViewAction.PageLoadState -> loading = action.isLoading
              else -> {}
            }
          })
          newWebView
        },
        modifier = Modifier
          .fillMaxWidth()
          .weight(1f),
        update = { view ->
          webView = view
        }
      )
    }
    // It comes after the Column in the same Box, so the indicator is drawn on top of the page.
    if (loading) {
      GeneralProgressIndicator(modifier = Modifier.align(Alignment.Center))
    }
  }
}
