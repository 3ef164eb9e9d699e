/*
 * Keeps fixed pieces of plaza screen UI as composable lambdas in object fields, so each lambda is
 * built once and then reused by callers. One lambda shows the plaza screen, one draws a tinted
 * search icon, and two are lazy grid item bodies: a no-results line and a centered loading row.
 */
package com.quadador.enjoydj.ui.feature.plaza

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Search
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

internal object ComposableSingletonsPlazaScreenKt {
    /**
     * Calls PlazaScreen without passing any arguments.
     */
    val plazaScreenDefaultContent: @Composable () -> Unit = @Composable {
        PlazaScreen()
    }

    val searchIcon: @Composable () -> Unit = @Composable {
        Icon(
            imageVector = Icons.Outlined.Search,
            contentDescription = "鎼滅储",
            tint = Color(0xFF15B5FF)
        )
    }

    /**
     * The receiver is LazyGridItemScope, so this can only serve as the content of a lazy grid
     * item, and the text spans the full row width.
     */
    val noResultsItem: @Composable LazyGridItemScope.() -> Unit = @Composable {
        Text(
            text = "未找到相关短剧",
            modifier = Modifier
                .fillMaxWidth()
                .padding(bottom = 4.dp),
            color = Color(0xFF7A8B99),
            fontSize = 13.sp
        )
    }

    /**
     * The Box fills the width and centers the Row, which keeps the spinner and label in the middle
     * of the grid row, with 10.dp between them.
     */
    val loadingItem: @Composable LazyGridItemScope.() -> Unit = @Composable {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 8.dp, bottom = 12.dp),
            contentAlignment = Alignment.Center
        ) {
            Row(
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                CircularProgressIndicator(
                    modifier = Modifier.size(20.dp),
                    color = Color(0xFF37AFFF),
                    strokeWidth = 2.2.dp
                )
                Text(
                    text = "加载中...",
                    color = Color(0xFF7A8B99),
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Medium
                )
            }
        }
    }
}
