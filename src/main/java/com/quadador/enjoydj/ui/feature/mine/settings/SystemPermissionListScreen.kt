/*
 * Shows the app's own declared Android permissions as a scrollable list of info cards under a top
 * bar with a back action. The composable asks the package manager once for this package's
 * requested permissions and their grant flags. Each permission becomes a row with a readable
 * label, a grant status and a usage reason, sorted by label. When nothing is requested, a single
 * placeholder card is shown instead.
 */
package com.quadador.enjoydj.ui.feature.mine.settings

import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.tooling.preview.Preview
import com.quadador.enjoydj.ui.common.SectionGap
import com.quadador.enjoydj.ui.common.SimpleTopBar
import com.quadador.enjoydj.ui.theme.EnjoydjappTheme

/**
 * Title text passed to the top bar.
 */
private const val SystemPermissionListTitle = "系统权限清单"

@Composable
fun SystemPermissionListScreen(
    onBackClick: () -> Unit = {},
) {
    val context = LocalContext.current
    // Keyed on the context, so the package manager is queried once per context rather than on
    // every recomposition.
    val permissionItems = remember(context) {
        loadSystemPermissionItems(
            packageManager = context.packageManager,
            packageName = context.packageName,
        )
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.White),
    ) {
        SimpleTopBar(
            title = SystemPermissionListTitle,
            onBackClick = onBackClick,
        )

        // The weight gives this column all the height left below the top bar, and the vertical
        // scroll lets a long permission list run past the screen.
        Column(
            modifier = Modifier
                .weight(1f)
                .verticalScroll(rememberScrollState()),
        ) {
            SectionGap()

            SettingsInfoSection(title = "权限说明") {
                // Empty when the package requests no permissions, because the loader maps a null
                // array to an empty list.
                if (permissionItems.isEmpty()) {
                    SettingsInfoCard(
                        title = "当前未声明额外权限",
                        description = "主工程当前未检测到额外系统权限声明。若后续 SDK 或版本变更引入权限，这里会随安装包实际权限更新。",
                    )
                } else {
                    // The description puts the reason and the raw permission identifier on two
                    // lines, and the grant status goes in the trailing slot.
                    permissionItems.forEach { item ->
                        SettingsInfoCard(
                            title = item.displayName,
                            description = "${item.reason}\n权限标识：${item.permissionName}",
                            trailing = item.status,
                        )
                    }
                }
            }
        }
    }
}

private fun loadSystemPermissionItems(
    packageManager: PackageManager,
    packageName: String,
): List<SystemPermissionItem> {
    // API 33 and later take the long-based PackageInfoFlags overload, while older releases use the
    // deprecated int-flag overload with the same GET_PERMISSIONS request.
    val packageInfo = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        packageManager.getPackageInfo(
            packageName,
            PackageManager.PackageInfoFlags.of(PackageManager.GET_PERMISSIONS.toLong()),
        )
    } else {
        @Suppress("DEPRECATION")
        packageManager.getPackageInfo(packageName, PackageManager.GET_PERMISSIONS)
    }
    // requestedPermissions can be null when nothing is requested, so it falls back to an empty
    // array.
    val permissions = packageInfo.requestedPermissions ?: emptyArray()
    // Flags are indexed in parallel with the permission names, so entry i describes permission i.
    val flags = packageInfo.requestedPermissionsFlags ?: IntArray(0)

    return permissions.mapIndexed { index, permission ->
        val flag = flags.getOrNull(index)
        SystemPermissionItem(
            permissionName = permission,
            displayName = permissionDisplayName(permission),
            status = permissionStatus(flag),
            reason = permissionReason(permission),
        )
    }.sortedBy { it.displayName }
}

// A missing flag is treated as granted by default.
private fun permissionStatus(flag: Int?): String {
    // Tests the GRANTED bit, so a flag with that bit set counts as granted and a flag of 0 does
    // not.
    val granted = flag == null || (flag and PackageInfo.REQUESTED_PERMISSION_GRANTED) != 0
    return if (granted) "已授权/系统默认" else "未授权或按需申请"
}

private fun permissionDisplayName(permission: String): String {
    // Unmapped permissions fall back to the text after the last dot, so
    // "android.permission.CAMERA" is shown as "CAMERA".
    return when (permission) {
        "android.permission.INTERNET" -> "网络访问"
        "android.permission.ACCESS_NETWORK_STATE" -> "网络状态"
        "android.permission.READ_EXTERNAL_STORAGE" -> "读取存储"
        "android.permission.WRITE_EXTERNAL_STORAGE" -> "写入存储"
        "android.permission.READ_MEDIA_IMAGES" -> "读取图片"
        "android.permission.READ_MEDIA_VIDEO" -> "读取视频"
        "android.permission.READ_PHONE_STATE" -> "读取设备状态"
        "android.permission.POST_NOTIFICATIONS" -> "通知"
        "android.permission.VIBRATE" -> "振动"
        "android.permission.WAKE_LOCK" -> "保持唤醒"
        else -> permission.substringAfterLast('.')
    }
}

private fun permissionReason(permission: String): String {
    // The four storage and media permissions share one reason, and any unlisted permission gets a
    // generic reason.
    return when (permission) {
        "android.permission.INTERNET" -> "用于请求短剧列表、播放内容、搜索结果和相关配置。"
        "android.permission.ACCESS_NETWORK_STATE" -> "用于判断当前网络状态，优化播放和加载表现。"
        "android.permission.READ_EXTERNAL_STORAGE",
        "android.permission.READ_MEDIA_IMAGES",
        "android.permission.READ_MEDIA_VIDEO",
        "android.permission.WRITE_EXTERNAL_STORAGE",
        -> "用于读取或缓存本地媒体资源，提升图片和内容加载效率。"
        "android.permission.POST_NOTIFICATIONS" -> "用于在支持的系统版本中发送消息或服务提醒。"
        "android.permission.READ_PHONE_STATE" -> "用于设备兼容判断、异常排查和部分 SDK 安全能力。"
        "android.permission.WAKE_LOCK" -> "用于播放过程中保持设备在必要时不被系统过早休眠。"
        "android.permission.VIBRATE" -> "用于交互反馈提醒。"
        else -> "用于支撑对应功能或三方 SDK 的基础运行能力。"
    }
}

/**
 * One list row, in which status and reason are text prepared for display rather than raw flags.
 */
private data class SystemPermissionItem(
    val permissionName: String,
    val displayName: String,
    val status: String,
    val reason: String,
)

@Preview(showBackground = true, widthDp = 393, heightDp = 852)
@Composable
private fun SystemPermissionListScreenPreview() {
    EnjoydjappTheme(false, false) {
        SystemPermissionListScreen()
    }
}
