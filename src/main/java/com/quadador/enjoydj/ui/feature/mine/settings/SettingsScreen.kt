/*
 * Renders a stateless settings screen: a full-size white column holding a top bar and a scrollable
 * list of rows split into groups by section gaps. Every value shown comes in as a parameter, and
 * every click is passed out through a callback. Most rows send a string key to onRowClick, so one
 * handler can tell the rows apart. The cache row shows cacheBytes through formatCacheSize and
 * calls onClearCacheClick, and the logout row calls onLogoutClick.
 */
package com.quadador.enjoydj.ui.feature.mine.settings

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import com.quadador.enjoydj.ui.common.SectionGap
import com.quadador.enjoydj.ui.common.SettingsRow
import com.quadador.enjoydj.ui.common.SimpleTopBar
import com.quadador.enjoydj.ui.theme.EnjoydjappTheme
import java.util.Locale

/**
 * Keys sent to onRowClick, so callers can compare the clicked key against these constants.
 */
const val UserAgreementKey = "settings_user_agreement"
const val PrivacyPolicyKey = "settings_privacy_policy"
const val PlaySettingsText = ""
private const val StateOn = ""
private const val StateOff = ""
private const val UserAgreementText = ""
private const val PrivacyPolicyText = ""
private const val SystemPermissionListText = ""
private const val PersonalInfoListText = "个人信息收集清单"
private const val ThirdPartySharingText = "第三方信息共享清单"
private const val PushNotificationText = ""
private const val HelpFeedbackText = ""
private const val LogoutText = "退出当前账号"
/**
 * Used when no cacheBytes is given, as in the preview; 3,615,872 / 1,048,576 ≈ 3.448, so it takes
 * the MB branch of formatCacheSize.
 */
private const val DefaultCacheBytes = 3_615_872L
private const val CacheUnitByte = ""
private const val CacheUnitKb = 1024L
private const val CacheUnitMb = 1024L * 1024L
private const val CacheUnitMbLabel = ""

/**
 * 设置列表。
 *
 * - 缓存大小点击只触发缓存清理回调。
 *
 * @param cacheBytes 缓存大小（字节数）
 * @param onPushNotificationToggle 推送开关切换回调
 * @param onClearCacheClick 清理缓存回调
 */
@Composable
fun SettingsScreen(
    onBackClick: () -> Unit = {},
    onRowClick: (key: String) -> Unit = {},
    onLogoutClick: () -> Unit = {},
    isPushNotificationEnabled: Boolean = true,
    cacheBytes: Long = DefaultCacheBytes,
    onPushNotificationToggle: (Boolean) -> Unit = {},
    onClearCacheClick: () -> Unit = {},
) {
    // The test tag lets UI tests find the screen root.
    Column(
        modifier =
            Modifier
                .fillMaxSize()
                .background(Color.White)
                .testTag(SettingsTags.Screen),
    ) {
        SimpleTopBar(
            title = "",
            onBackClick = onBackClick,
        )

        // weight(1f) gives this column the height left below the top bar, so the rows scroll
        // inside that space; rememberScrollState keeps the scroll position across recompositions.
        Column(
            modifier =
                Modifier
                    .verticalScroll(rememberScrollState())
                    .weight(1f),
        ) {
            SectionGap()

            SettingsRow(
                title = "",
                onClick = { onRowClick(PrivacyPolicyKey) },
            )
            SettingsRow(
                title = "",
                onClick = { onRowClick(UserAgreementKey) },
            )
            SettingsRow(
                title = "",
                onClick = { onRowClick("") },
            )
            // Here the key equals the row's title text, so the handler receives the displayed
            // label.
            SettingsRow(
                title = "个人信息收集清单",
                onClick = { onRowClick("个人信息收集清单") },
            )
            SettingsRow(
                title = "第三方信息共享清单",
                onClick = { onRowClick("第三方信息共享清单") },
            )

            SectionGap()

            SettingsRow(
                title = "",
                onClick = { onRowClick("") },
            )

            SectionGap()

            // Unlike the other rows, this click does not go through onRowClick.
            SettingsRow(
                title = "",
                value = formatCacheSize(cacheBytes),
                onClick = onClearCacheClick,
            )

            SectionGap()

            // Tagged so tests can click logout directly.
            SettingsRow(
                title = LogoutText,
                modifier = Modifier.testTag(SettingsTags.LogoutButton),
                onClick = onLogoutClick,
            )
        }
    }
}

/**
 * 格式化缓存大小文字。
 *
 * - bytes >= 1024*1024 按 MB 显示，否则按 KB 显示。
 */
private fun formatCacheSize(bytes: Long): String =
    when {
        // Zero and negative sizes are caught before the unit checks.
        bytes <= 0L -> ""
        // The threshold is inclusive: exactly 1,048,576 bytes shows as MB.
        bytes >= CacheUnitMb -> {
            // Multiplying by 1f forces float division, so 3,615,872 gives about 3.448 rather than
            // 3.
            val mb = bytes / (1f * CacheUnitMb)
            "${"".format(Locale.US, mb).trimEnd('0').trimEnd(*charArrayOf())}$CacheUnitMbLabel"
        }
        else -> {
            // Float division keeps the fraction, for example 1,536 bytes gives 1.5.
            val kb = bytes / (CacheUnitKb.toFloat())
            val display = "".format(Locale.US, kb).trimEnd('0').trimEnd(*charArrayOf())
            "".format(display)
        }
    }

// region Preview
@androidx.compose.ui.tooling.preview.Preview(name = "设置列表 · Normal", showBackground = true, backgroundColor = 0xFFFFFFFF)
@Composable
private fun SettingsScreenPreview() {
    EnjoydjappTheme(false, false) {
        // Only onLogoutClick is supplied, so the preview shows DefaultCacheBytes and the default
        // push flag.
        SettingsScreen(
            onLogoutClick = {},
        )
    }
}

// endregion
