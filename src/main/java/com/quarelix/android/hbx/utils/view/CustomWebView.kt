/*
 * Shows an Accompanist WebView filling a centred Box, with a progress spinner drawn over it while
 * the shared WebViewState reports loading. The caller owns the state and may pass its own client.
 */
package com.quarelix.android.hbx.utils.view

import android.webkit.WebView
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.google.accompanist.web.AccompanistWebViewClient
import com.google.accompanist.web.WebView as AccompanistWebView
import com.google.accompanist.web.WebViewState

@Composable
fun CustomWebView(
  state: WebViewState,
  modifier: Modifier = Modifier,
  client: AccompanistWebViewClient? = null
) {
  Box(
    modifier = modifier,
    contentAlignment = Alignment.Center
  ) {
    // With captureBackPresses set, the back button goes back through web history before leaving
    // the screen.
    AccompanistWebView(
      state,
      Modifier.fillMaxSize().wrapContentHeight(),
      captureBackPresses = true,
      onCreated = {
        	// Force software rendering to fix background transparent issue
        it.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null)
      },
      client = client ?: AccompanistWebViewClient()
    )

    // The spinner comes after the web view in the Box, so it is drawn on top of the page until
    // loading ends.
    if (state.isLoading) {
      CircularProgressIndicator(
        modifier = Modifier.align(Alignment.Center)
      )
    }
  }
}
