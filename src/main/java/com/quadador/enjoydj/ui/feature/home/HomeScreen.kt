/*
 * Shows the home tab by watching the DJ-X SDK state and picking one of three views: a status card
 * with an optional retry button, a loading spinner, or a FragmentContainerView that hosts the
 * discover page Fragment. A bottom nav bar is drawn over all of these. While the screen is in
 * composition it installs a callback on the shared DiscoverHomeBridge and clears it on dispose.
 * The hosted Fragment is found by a fixed tag, so adding it only once and removing it on dispose
 * both depend on that tag.
 */
package com.quadador.enjoydj.ui.feature.home

import android.app.Application
import android.view.View
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentContainerView
import com.quadador.enjoydj.sdk.DjxSdkManager
import com.quadador.enjoydj.sdk.DjxSdkState
import com.quadador.enjoydj.ui.common.AppDestination
import com.quadador.enjoydj.ui.common.BottomNavBar
import com.quadador.enjoydj.ui.feature.app.SelectedDrama
import com.quadador.enjoydj.ui.theme.EnjoydjappTheme
import com.quadador.enjoydj.util.findFragmentActivity

/**
 * 首页功能入口页，承载推荐/发现推荐位。
 *
 * Home tab is owned by Compose and embeds an isolated Fragment hierarchy for
 * the DJ-X discover page.
 */
@Composable
fun HomeScreen(
    onWatchClick: () -> Unit = {},
    onFreeAllClick: (SelectedDrama) -> Unit = {},
    onDestinationClick: (AppDestination) -> Unit = {}
) {
    val context = LocalContext.current
    // If the application context is not an Application, this is null, and both the startup effect
    // and the retry buttons do nothing.
    val application = context.applicationContext as? Application
    // A null result is only checked in the Started branch, where it shows a status card instead of
    // the Fragment host.
    val activity = context.findFragmentActivity()
    val sdkState by DjxSdkManager.state.collectAsState()
    // The bridge callback below is registered only once. Reading the handler through this state
    // lets it call the latest onFreeAllClick without registering again.
    val currentOnFreeAllClick by rememberUpdatedState(onFreeAllClick)

    // Keyed on the application, so initialize runs once per Application instance rather than on
    // every recomposition.
    LaunchedEffect(application) {
        application?.let { DjxSdkManager.initialize(it) }
    }
    // The Unit key registers the callback once on entry. Clearing it on dispose stops the static
    // bridge from calling a screen that has left composition.
    DisposableEffect(Unit) {
        DiscoverHomeBridge.onFreeAllClick = { drama ->
            currentOnFreeAllClick(drama)
        }
        onDispose {
            DiscoverHomeBridge.onFreeAllClick = null
        }
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black)
            .testTag(HomeTags.Screen),
        contentAlignment = Alignment.TopStart
    ) {
        // Copying the state into a local val allows the smart cast to Failed, which is needed to
        // read message.
        when (val uiState = sdkState) {
            // Retry here calls startIfNeeded rather than initialize.
            DjxSdkState.Idle -> HomeStatus(
                title = "短剧SDK尚未初始化",
                subtitle = "当前未检测到短剧SDK启动，请点击重试",
                actionText = "重新启动",
                onActionClick = { application?.let(DjxSdkManager::startIfNeeded) }
            )
            DjxSdkState.Starting -> Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.Center
            ) {
                CircularProgressIndicator(color = Color.White)
            }
            DjxSdkState.Started -> {
                // A Fragment can only be hosted through a FragmentActivity's
                // supportFragmentManager, so without one the status card is shown.
                if (activity == null) {
                    HomeStatus(
                        title = "无法展示发现页",
                        subtitle = "当前 Context 不是 FragmentActivity"
                    )
                } else {
                    DiscoverHostContainer(activity = activity)
                }
            }
            is DjxSdkState.Failed -> HomeStatus(
                title = "短剧 SDK 启动失败",
                subtitle = uiState.message,
                actionText = "重试",
                onActionClick = { application?.let(DjxSdkManager::startIfNeeded) }
            )
        }

        // Declared after the content so it draws on top. DiscoverHostContainer keeps 80dp of
        // bottom padding so the Fragment is not hidden under this bar.
        BottomNavBar(
            current = AppDestination.Discover,
            dark = true,
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .fillMaxWidth(),
            onDestinationClick = onDestinationClick
        )
    }
}

@Composable
private fun DiscoverHostContainer(activity: FragmentActivity) {
    // rememberSaveable keeps the same view id across recreation, so a Fragment the FragmentManager
    // restores lands in a container with a matching id.
    val containerId = rememberSaveable { View.generateViewId() }

    // On dispose the tagged Fragment is removed. commitAllowingStateLoss lets this commit even if
    // the activity has already saved its state.
    DisposableEffect(activity) {
        onDispose {
            val fragmentManager = activity.supportFragmentManager
            val existing = fragmentManager.findFragmentByTag("djx_home_host_fragment")
            if (existing != null) {
                fragmentManager.beginTransaction()
                    .remove(existing)
                    .commitAllowingStateLoss()
            }
        }
    }

    // factory builds the container once. update can run many times, so the add inside it is
    // guarded.
    AndroidView(
        modifier = Modifier
            .fillMaxSize()
            .padding(bottom = 80.dp) // Reserve space for BottomNav
            .navigationBarsPadding(),
        factory = { viewContext ->
            FragmentContainerView(viewContext).apply {
                id = containerId
            }
        },
        update = { container ->
            val fragmentManager = activity.supportFragmentManager
            if (
                !fragmentManager.isStateSaved &&
                fragmentManager.findFragmentByTag("djx_home_host_fragment") == null
            ) {
                // This adds the Fragment only when state is not yet saved and no Fragment has the
                // tag. For example, after recreation the restored Fragment is found by its tag, so
                // no duplicate is added.
                fragmentManager.beginTransaction()
                    .replace(container.id, DiscoverDrawHostFragment(), "djx_home_host_fragment")
                    .commitAllowingStateLoss()
            }
        }
    )
}

@Composable
private fun HomeStatus(
    title: String,
    subtitle: String,
    actionText: String? = null,
    onActionClick: (() -> Unit)? = null
) {
    // Full-screen gradient behind a rounded card that holds the title, subtitle and optional
    // action.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(
                Brush.verticalGradient(
                    0f to Color(0xFF0B1A26),
                    1f to Color(0xFF05090F)
                )
            )
            .padding(24.dp),
        contentAlignment = Alignment.Center
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(MaterialTheme.colorScheme.surface.copy(alpha = 0.92f), RoundedCornerShape(20.dp))
                .padding(24.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                text = title,
                color = MaterialTheme.colorScheme.onSurface,
                style = MaterialTheme.typography.titleMedium,
                fontWeight = FontWeight.Bold
            )
            Text(
                text = subtitle,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodyMedium
            )
            // The button appears only when both text and handler are given. The Started case
            // without an activity passes neither, so it shows no button.
            if (actionText != null && onActionClick != null) {
                Button(onClick = onActionClick) {
                    Text(actionText)
                }
            }
        }
    }
}

@Preview(showBackground = true)
@Composable
private fun HomeScreenPreview() {
    EnjoydjappTheme(false, false) {
        // Uses the default no-op callbacks.
        HomeScreen()
    }
}
