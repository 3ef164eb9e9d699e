/*
 * Draws a fixed account-security page as a white, top-aligned Compose column: a back-enabled top
 * bar, an account ID line, a phone row and a delete-account row, split by section gaps. Every
 * interaction goes out through three callbacks that default to no-ops, so the screen keeps no
 * state and the preview can call it with no arguments. Test tags from AccountSecurityTags mark the
 * root and both clickable rows.
 */
package com.quadador.enjoydj.ui.feature.mine.security

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.quadador.enjoydj.ui.common.SectionGap
import com.quadador.enjoydj.ui.common.SettingsRow
import com.quadador.enjoydj.ui.common.SimpleTopBar
import com.quadador.enjoydj.ui.theme.EnjoydjappTheme

/**
 * Label text lives in these escaped Unicode constants, not in string resources, so wording changes
 * are made here.
 */
private const val AccountIdText = "\u8d26\u6237ID"
private const val AccountSecurityTitle = "\u8d26\u6237\u5b89\u5168"
private const val DeleteAccountText = "\u6ce8\u9500\u8d26\u53f7"
private const val PhoneNumberText = "\u624b\u673a\u53f7"

@Composable
fun AccountSecurityScreen(
    onBackClick: () -> Unit = {},
    onPhoneClick: () -> Unit = {},
    onDeleteAccountClick: () -> Unit = {}
) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.White)
            .testTag(AccountSecurityTags.Screen),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        SimpleTopBar(
            title = AccountSecurityTitle,
            onBackClick = onBackClick
        )
        SectionGap()
        // Both texts share one Box: the label keeps the top-start default while the value aligns
        // center-end, putting them on opposite sides of one padded row.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .background(Color.White)
                .padding(horizontal = 20.dp, vertical = 20.dp),
            contentAlignment = Alignment.TopStart
        ) {
            Text(
                text = AccountIdText,
                fontSize = 14.sp,
                color = Color.Black
            )
            Text(
                text = "1234",
                fontSize = 14.sp,
                color = Color(0xff9ba4be),
                modifier = Modifier.align(Alignment.CenterEnd)
            )
        }
        SectionGap()
        // The tag sits on a wrapping Box, not on SettingsRow, so tests find the row through this
        // container.
        Box(
            modifier = Modifier.testTag(AccountSecurityTags.PhoneRow),
            contentAlignment = Alignment.TopStart
        ) {
            SettingsRow(
                title = PhoneNumberText,
                value = "188****0000",
                onClick = onPhoneClick
            )
        }
        Box(
            modifier = Modifier.testTag(AccountSecurityTags.DeleteAccountRow),
            contentAlignment = Alignment.TopStart
        ) {
            // No value is passed, so this row shows whatever SettingsRow renders by default.
            SettingsRow(
                title = DeleteAccountText,
                onClick = onDeleteAccountClick
            )
        }
    }
}

@Preview(showBackground = true)
@Composable
private fun AccountSecurityScreenPreview() {
    // The theme wrapper gives the preview the app's styling.
    EnjoydjappTheme(false, false) {
        AccountSecurityScreen()
    }
}
