/*
 * Provides the building blocks of a settings information page: a titled section that stacks caller
 * content under a heading, a rounded card with a title, an optional badge and a description, and a
 * plain text line. Sections and cards both fill the available width. Cards or InfoText placed in a
 * section's content slot line up in one column, 12dp apart.
 */
package com.quadador.enjoydj.ui.feature.mine.settings

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun SettingsInfoSection(
    title: String,
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit,
) {
    // The caller's modifier is applied first, so any padding or size it sets sits outside the 20dp
    // horizontal and 12dp vertical inset added here.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 20.dp, vertical = 12.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            text = title,
            color = Color(0xFF262A2C),
            fontSize = 16.sp,
            fontWeight = FontWeight.Medium,
        )
        // The lambda emits into this Column, so each item it produces gets the 12dp spacing below
        // the title.
        content()
    }
}

@Composable
fun SettingsInfoCard(
    title: String,
    description: String,
    modifier: Modifier = Modifier,
    trailing: String? = null,
) {
    // The background is drawn before the padding, so the rounded fill also covers the 14dp inset
    // around the text.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .background(Color(0xFFF7F9FD), RoundedCornerShape(14.dp))
            .padding(horizontal = 14.dp, vertical = 14.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        Row(
            modifier = Modifier,
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // weight(1f) gives the title whatever width the badge leaves, so a long title wraps
            // instead of pushing the badge out of the row.
            Text(
                text = title,
                modifier = Modifier.weight(1f),
                color = Color(0xFF262A2C),
                fontSize = 14.sp,
                fontWeight = FontWeight.Medium,
            )
            // Badge shown only when a non-blank trailing label is given
            if (!trailing.isNullOrBlank()) {
                // The fill is the badge text colour at alpha 0x1A (26 of 255, about 10%), which
                // gives a faint tint behind the label.
                Box(
                    modifier = Modifier
                        .background(Color(0x1A15B5FF), RoundedCornerShape(10.dp))
                        .padding(horizontal = 8.dp, vertical = 4.dp),
                    contentAlignment = Alignment.TopStart,
                ) {
                    Text(
                        text = trailing,
                        color = Color(0xFF15B5FF),
                        fontSize = 11.sp,
                        fontWeight = FontWeight.Medium,
                    )
                }
            }
        }
        // This is drawn even when the description is empty, in the same style as InfoText.
        Text(
            text = description,
            color = Color(0xFF6E7687),
            fontSize = 13.sp,
            lineHeight = 20.sp,
        )
    }
}

/**
 * One plain line of body text inside a SettingsInfoSection, in the card description style.
 */
@Composable
fun InfoText(text: String) {
    Text(
        text = text,
        color = Color(0xFF6E7687),
        fontSize = 13.sp,
        lineHeight = 20.sp,
    )
}
