/*
 * Lays out a full-screen white form for changing a phone number: a top bar, an optional grey
 * helper line, two rounded grey field pills and a blue pill button. ChangePhoneTemplate holds no
 * state and only arranges pieces and forwards callbacks, so callers supply the texts, hint flags,
 * enabled state and click handlers. The private FieldPill draws both fields, and only the second
 * receives the right-hand action text, colour, clear badge and action callback.
 */
package com.quadador.enjoydj.ui.feature.mine.security

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.quadador.enjoydj.ui.common.BluePillButton
import com.quadador.enjoydj.ui.common.SimpleTopBar

/**
 * Default title handed to the top bar when a caller passes none.
 */
private const val ChangePhoneTitle = "更换手机号"

@Composable
fun ChangePhoneTemplate(
    title: String = ChangePhoneTitle,
    helper: String? = null,
    firstField: String,
    firstFieldHint: Boolean = false,
    secondField: String,
    secondFieldHint: Boolean = false,
    rightActionText: String,
    rightActionColor: Color,
    buttonText: String,
    buttonEnabled: Boolean,
    showClear: Boolean,
    onBackClick: () -> Unit = {},
    onActionClick: () -> Unit = {},
    onButtonClick: () -> Unit = {}
) {
    Column(Modifier.fillMaxSize().background(Color.White)) {
        SimpleTopBar(title = title, onBackClick = onBackClick)
        if (helper != null) {
            Text(helper, Modifier.padding(horizontal = 26.dp, vertical = 27.dp), color = Color(0xFF9BA4BE), fontSize = 14.sp)
        } else {
            // With no helper, this fixed 80dp spacer stands in for the padded helper text, so the
            // fields do not jump up.
            Box(Modifier.height(80.dp))
        }
        FieldPill(firstField, firstFieldHint, Modifier.padding(horizontal = 26.dp))
        // The clear badge has no click handler of its own; only the action text calls
        // onActionClick.
        FieldPill(secondField, secondFieldHint, Modifier.padding(start = 26.dp, top = 15.dp, end = 26.dp), rightActionText, rightActionColor, showClear, onActionClick)
        BluePillButton(buttonText, Modifier.padding(start = 26.dp, top = 75.dp, end = 26.dp).fillMaxWidth(), buttonEnabled, onButtonClick)
    }
}

// When hint is true the text is a placeholder and is drawn in a muted colour.
@Composable
private fun FieldPill(text: String, hint: Boolean, modifier: Modifier = Modifier, rightActionText: String? = null, rightActionColor: Color = Color(0xFFFD2C22), showClear: Boolean = false, onActionClick: () -> Unit = {}) {
    // The caller's modifier is applied before clip and background, so its padding stays outside
    // the grey pill, while the inner 26dp/16dp padding spaces the text inside it.
    Row(modifier.fillMaxWidth().clip(RoundedCornerShape(29.dp)).background(Color(0xFFF4F5F9)).padding(horizontal = 26.dp, vertical = 16.dp), verticalAlignment = Alignment.CenterVertically) {
        Text(text, color = if (hint) Color(0xFFB6BED3) else Color.Black, fontSize = 18.sp)
        // This weighted spacer takes all remaining width, pushing the badge and action text to the
        // right edge.
        Box(Modifier.weight(1f))
        if (showClear) Box(Modifier.size(24.dp).clip(CircleShape).background(Color(0xFF9AA6C3)), contentAlignment = Alignment.Center) { Text("×", color = Color.White, fontSize = 14.sp) }
        // The 18dp gap is added only when the badge is shown; otherwise the action text sits flush
        // at the end.
        if (rightActionText != null) Text(rightActionText, Modifier.padding(start = if (showClear) 18.dp else 0.dp).clickable(onClick = onActionClick), color = rightActionColor, fontSize = 14.sp)
    }
}
