package com.quadador.enjoydj.ui.feature.mine.settings

import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.viewinterop.AndroidView
import com.quadador.enjoydj.telemetry.DramaInitStore
import com.quadador.enjoydj.ui.common.SimpleTopBar

/**
 * The app's top bar over a WebView that loads [url]. Links open inside the same WebView.
 */
@Composable
fun WebPageScreen(
    title: String,
    url: String,
    onBackClick: () -> Unit = {},
) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.White)
            .testTag("web_page_screen"),
    ) {
        SimpleTopBar(
            title = title,
            onBackClick = onBackClick,
        )
        AndroidView(
            factory = { context ->
                WebView(context).apply {
                    webViewClient = WebViewClient()
                }
            },
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f),
            // Loads again only when the url given here changes, not after redirects.
            update = { webView ->
                if (webView.tag != url) {
                    webView.tag = url
                    webView.loadUrl(url)
                }
            },
        )
    }
}

/** The privacy agreement address the server sent in active/init.do, or "" before any. */
@Composable
fun privacyPolicyUrl(): String {
    val context = LocalContext.current
    val store = remember(context) { DramaInitStore(context) }
    val url by store.privacyAgreement.collectAsState()
    return url
}

/** The user agreement address the server sent in active/init.do, or "" before any. */
@Composable
fun userAgreementUrl(): String {
    val context = LocalContext.current
    val store = remember(context) { DramaInitStore(context) }
    val url by store.userAgreement.collectAsState()
    return url
}
