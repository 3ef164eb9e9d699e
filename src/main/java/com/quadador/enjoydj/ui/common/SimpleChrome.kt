/*
 * Provides reusable Compose pieces: a fixed-height white top bar, a blue pill button, grey section
 * gaps, settings rows, selectable chips, an agreement toggle row and a card with a title, a
 * description and actions. None of these composables keeps state of its own. Callers pass display
 * state such as enabled, selected, checked or highlighted, and receive taps through lambdas, so a
 * visible change needs the caller to recompose with new values. DialogCard reuses BluePillButton
 * for its main action. The private text constants feed the back icon's description and the
 * agreement row.
 */
package com.quadador.enjoydj.ui.common

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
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
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.quadador.enjoydj.R

/**
 * Fixed label strings used by SimpleTopBar's back icon and AgreementRow.
 */
private const val BackText = "返回"
private const val ReadAndAgreeText = "阅读并同意"
private const val UserAgreementText = "用户服务协议"

@Composable
fun SimpleTopBar(
    title: String,
    modifier: Modifier = Modifier,
    testTag: String? = null,
    onBackClick: () -> Unit = {},
    rightText: String? = null,
    rightTextColor: Color = Color(0xFFFD2C22),
    onRightClick: () -> Unit = {},
) {
    // Children are placed by alignment and padding inside an 88dp box. The test tag is attached
    // only when one is given, since then() with a bare Modifier adds nothing.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(88.dp)
            .background(Color.White)
            .then(if (testTag != null) Modifier.testTag(testTag) else Modifier),
        contentAlignment = Alignment.TopStart,
    ) {
        // The icon starts 54dp from the top and is 24dp tall, so it ends at 78dp, 10dp above the
        // bar's bottom edge. Because clickable follows size, only the 24dp icon takes taps, not
        // its padding.
        Image(
            painter = painterResource(id = R.drawable.back),
            contentDescription = BackText,
            modifier = Modifier
                .padding(start = 15.dp, top = 54.dp)
                .size(24.dp)
                .clickable(onClick = onBackClick),
        )
        // The title is anchored 13dp above the bottom edge and centred horizontally, independent
        // of the back icon's position.
        Text(
            text = title,
            color = Color.Black,
            fontSize = 18.sp,
            fontWeight = FontWeight.Medium,
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .padding(bottom = 13.dp),
        )
        // The right action exists only when rightText is non-null, so onRightClick can fire only
        // in that case.
        if (rightText != null) {
            Text(
                text = rightText,
                color = rightTextColor,
                fontSize = 14.sp,
                modifier = Modifier
                    .align(Alignment.BottomEnd)
                    .padding(end = 15.dp, bottom = 15.dp)
                    .clickable(onClick = onRightClick),
            )
        }
    }
}

@Composable
fun BluePillButton(
    text: String,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    onClick: () -> Unit = {},
) {
    // Clip comes before background and clickable, so both the fill and the ripple follow the 29dp
    // rounded shape. Padding in the caller's modifier lands outside the clip. Disabled keeps the
    // same RGB with a 0x66 alpha and ignores clicks.
    Box(
        modifier = modifier
            .clip(RoundedCornerShape(29.dp))
            .background(if (enabled) Color(0xFF15B5FF) else Color(0x6615B5FF))
            .clickable(enabled = enabled, onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        // The button's height comes from the text plus 16dp of vertical padding, while its width
        // is left to the caller's modifier.
        Text(
            text = text,
            color = Color.White,
            fontSize = 18.sp,
            modifier = Modifier.padding(vertical = 16.dp),
        )
    }
}

@Composable
fun SectionGap(modifier: Modifier = Modifier) {
    // A 10dp full-width grey strip with no content.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(10.dp)
            .background(Color(0xFFF4F3F8)),
    )
}

@Composable
fun SettingsRow(
    title: String,
    modifier: Modifier = Modifier,
    value: String? = null,
    highlighted: Boolean = false,
    onClick: () -> Unit = {},
) {
    // Clickable sits before padding, so the whole padded row responds to taps, not just its text.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .background(Color.White)
            .clickable(onClick = onClick)
            .padding(horizontal = 20.dp, vertical = 20.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(title, color = Color.Black, fontSize = 14.sp)
        // The weighted spacer pushes the optional value and the chevron to the row's end.
        Spacer(modifier = Modifier.weight(1f))
        if (value != null) {
            Text(value, color = Color.Black, fontSize = 14.sp)
            Spacer(modifier = Modifier.size(12.dp))
        }
        // Highlighted changes only the chevron colour, never the title or value.
        Text(
            text = "›",
            color = if (highlighted) Color(0xFF15B5FF) else Color(0xFF9BA4BE),
            fontSize = 18.sp,
        )
    }
}

@Composable
fun SoftActionChip(
    text: String,
    modifier: Modifier = Modifier,
    selected: Boolean = false,
    onClick: () -> Unit = {},
) {
    // Padding is applied after clip and clickable, so it is inside the rounded, tappable area.
    Row(
        modifier = modifier
            .clip(RoundedCornerShape(14.dp))
            .background(Color(0xFFF4F4F4))
            .clickable(onClick = onClick)
            .padding(horizontal = 12.dp, vertical = 6.dp),
        horizontalArrangement = Arrangement.spacedBy(5.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The 10dp dot and the label switch together between the same two colours based on
        // selected.
        Box(
            modifier = Modifier
                .size(10.dp)
                .clip(CircleShape)
                .background(if (selected) Color(0xFFFD2C22) else Color(0xFF262A2C)),
        )
        Text(
            text = text,
            color = if (selected) Color(0xFFFD2C22) else Color(0xFF262A2C),
            fontSize = 12.sp,
        )
    }
}

@Composable
fun AgreementRow(
    checked: Boolean,
    modifier: Modifier = Modifier,
    onToggle: () -> Unit = {},
) {
    // The whole row, circle and both texts, is one tap target that calls onToggle. Checked only
    // fills the circle; the caller must flip its own state for the change to show.
    Row(
        modifier = modifier.clickable(onClick = onToggle),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Box(
            modifier = Modifier
                .size(18.dp)
                .clip(CircleShape)
                .border(1.dp, Color(0xFFC9CED8), CircleShape)
                .background(if (checked) Color(0xFF15B5FF) else Color.Transparent),
        )
        // Two Texts side by side let the agreement name take the accent colour. It has no click
        // handler of its own, so tapping it also toggles.
        Row(verticalAlignment = Alignment.Top) {
            Text(ReadAndAgreeText, color = Color(0xFF9BA4BE), fontSize = 14.sp)
            Text(UserAgreementText, color = Color(0xFF15B5FF), fontSize = 14.sp)
        }
    }
}

@Composable
fun DialogCard(
    modifier: Modifier = Modifier,
    title: String,
    description: String,
    actionText: String,
    secondaryText: String? = null,
    onActionClick: () -> Unit = {},
    onSecondaryClick: () -> Unit = {},
) {
    // Only the top corners are rounded. The 15dp horizontal padding sits inside the clip, so it
    // insets the image, texts and button.
    Column(
        modifier = modifier
            .clip(RoundedCornerShape(topStart = 15.dp, topEnd = 15.dp))
            .background(Color.White)
            .padding(horizontal = 15.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Image(
            painter = painterResource(id = R.drawable.minor_1),
            contentDescription = "",
            modifier = Modifier,
        )
        Text(
            text = title,
            color = Color(0xFF262A2C),
            fontSize = 20.sp,
            modifier = Modifier.padding(top = 12.dp),
        )
        Text(
            text = description,
            color = Color(0xFF262A2C),
            fontSize = 14.sp,
            modifier = Modifier.padding(top = 20.dp),
        )
        // The secondary link adds 48dp above itself only when present. Without it, the button sits
        // 30dp below the description.
        if (secondaryText != null) {
            Text(
                text = secondaryText,
                color = Color(0xFF15B5FF),
                fontSize = 16.sp,
                modifier = Modifier
                    .padding(top = 48.dp)
                    .clickable(onClick = onSecondaryClick),
            )
        }
        // This padding lands outside BluePillButton's clip, giving 30dp of white above and below
        // the pill. The button is always enabled here.
        BluePillButton(
            text = actionText,
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 30.dp, bottom = 30.dp),
            onClick = onActionClick,
        )
    }
}
