/*
 * Shows a welcome screen with a background image, gradient overlays, a tagline, an animated
 * progress bar, the app logo and a line of user info. WelcomeScreen owns all the state: two float
 * states drive animateFloatAsState, a LaunchedEffect moves the target in two timed steps, and the
 * animated value is passed down. WelcomeBackground only draws what it is given, so it can render
 * any fixed progress value. The progress fills in two phases, a fast run to 0.9 followed by a slow
 * finish to 1.0.
 */
package com.quadador.enjoydj.ui.feature.welcome

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.quadador.enjoydj.R
import com.quadador.enjoydj.telemetry.DramaTokenStorage
import com.quadador.enjoydj.ui.theme.EnjoydjappTheme
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.random.Random
import kotlinx.coroutines.delay

/**
 * 欢迎页。
 * 进度条先用 5 秒走到 90%，随后用 10 秒缓慢推进到 100%。
 * 底部显示由随机数、日期和用户 token 拼成的信息。
 */
@Composable
fun WelcomeScreen() {
    val context = LocalContext.current
    // Target fraction of the bar, from 0 to 1; the animation eases toward whatever value is
    // written here.
    val targetProgress = remember { mutableFloatStateOf(0f) }
    // Tween length in milliseconds, kept as state so the second phase can use a longer duration
    // than the first.
    val progressDurationMillis = remember { mutableFloatStateOf(5000f) }

    // Computed once while this screen stays in composition, so the random part and the date do not
    // change on recomposition.
    val displayUserInfo = remember {
        // The upper bound is exclusive, so this is always a four-digit number from 1000 to 9999.
        val random = Random.nextInt(1000, 10000)
        val date = SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(Date())
        val tokenStorage = DramaTokenStorage(context)
        // With no stored token this adds nothing, leaving a four-digit number followed by eight
        // date digits.
        val token = tokenStorage.userToken ?: ""
        "$random$date$token"
    }
    
    // 平滑进度动画，可调时长
    val animatedProgress by animateFloatAsState(
        targetValue = targetProgress.floatValue,
        animationSpec = tween(durationMillis = progressDurationMillis.floatValue.toInt()),
        label = "welcome_progress"
    )

    // The Unit key runs this once per entry into composition, and recomposition does not restart
    // it; leaving the screen cancels it, including the pending delay.
    LaunchedEffect(Unit) {
        // 启动时：先用 5 秒把进度条推到 90%
        progressDurationMillis.floatValue = 5000f // 5秒走到 90%
        // The duration is written before the target, so the tween started for this target already
        // uses 5000 ms.
        targetProgress.floatValue = 0.9f

        // This wait matches the first tween, so the second phase starts from about 0.9 rather than
        // cutting the first run short.
        delay(5000)
        // 5 秒后进度条继续缓慢推进到 100%
        progressDurationMillis.floatValue = 10000f // 10 秒推进到 100%
        // Because the duration changes to 10000 ms before the target moves, the last 0.1 takes ten
        // seconds, and the bar is full about 15 seconds after launch.
        targetProgress.floatValue = 1.0f
    }

    // Only the animated value is passed down, so the background redraws on each animation frame.
    WelcomeBackground(progress = animatedProgress, displayUserInfo = displayUserInfo)
}

/**
 * Stateless drawing of the screen; every parameter has a default, and alpha fades the whole stack
 * at once.
 */
@Composable
fun WelcomeBackground(
    progress: Float = 0f,
    displayUserInfo: String = "",
    loadingText: String = "首次加载中，请稍后...",
    alpha: Float = 1f,
) {
    // Children are stacked in order: image, vertical darkening, corner glow and then the text
    // column. Later layers draw on top.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .alpha(alpha)
            .testTag(WelcomeTags.Screen)
    ) {
        // Crop fills the whole screen without distortion and trims any overflow.
        Image(
            painter = painterResource(id = R.drawable.enjoydj_welcome_bg),
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop,
        )

        // 顶部透明 -> 底部深蓝紫渐变
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(
                    Brush.verticalGradient(
                        0f to Color(0x14000000),
                        0.56f to Color(0x8C13222E),
                        0.8f to Color(0xF30B1827),
                        1f to Color(0xFF0F2747),
                    )
                )
        )

        // Compose maps an infinite center coordinate to the full width or height, so this glow
        // sits at the bottom-right corner with a 540-pixel radius.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(
                    Brush.radialGradient(
                        colors = listOf(Color(0x66F8AA1B), Color.Transparent),
                        center = Offset(x = Float.POSITIVE_INFINITY, y = Float.POSITIVE_INFINITY),
                        radius = 540f,
                    )
                )
        )

        // All text and the bar are anchored to the bottom edge, with fixed spacers setting the
        // gaps between them.
        Column(
            modifier = Modifier
                .align(Alignment.BottomStart)
                .fillMaxWidth()
                .padding(bottom = 36.dp),
        ) {
            Text(
                text = "海量剧集随心观看",
                modifier = Modifier.padding(start = 45.dp),
                color = Color.White,
                fontSize = 34.sp,
                fontWeight = FontWeight.Medium,
                lineHeight = 42.sp,
            )
            Spacer(modifier = Modifier.height(36.dp))
            // The track is fixed at 300 dp wide, and the clip rounds both the track and the filled
            // bar inside it.
            Box(
                modifier = Modifier
                    .align(Alignment.CenterHorizontally)
                    .width(300.dp)
                    .height(6.dp)
                    .clip(RoundedCornerShape(3.dp))
                    .background(Color(0x33FFFFFF))
                    .testTag(WelcomeTags.Progress),
            ) {
                // The fill width scales linearly with progress, so 0.9 gives 270 dp and 1.0 fills
                // the whole 300 dp track.
                Box(
                    modifier = Modifier
                        .width((300f * progress).dp)
                        .height(6.dp)
                        .clip(RoundedCornerShape(3.dp))
                        .background(
                            Brush.horizontalGradient(
                                listOf(Color(0xFF15B5FF), Color(0xFF1553FF))
                            )
                        ),
                )
            }
            Spacer(modifier = Modifier.height(7.dp))
            Text(
                text = loadingText,
                modifier = Modifier.fillMaxWidth(),
                color = Color.White,
                fontSize = 12.sp,
                textAlign = TextAlign.Center,
            )
            Spacer(modifier = Modifier.height(63.dp))
            Row(
                modifier = Modifier
                    .align(Alignment.CenterHorizontally)
                    .wrapContentWidth(),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Image(
                    painter = painterResource(id = R.drawable.enjoydj_app_logo),
                    contentDescription = "免费短剧",
                    modifier = Modifier
                        .size(48.dp)
                        .clip(RoundedCornerShape(10.dp))
                        .testTag(WelcomeTags.Logo),
                )
                Text(
                    text = "乐看免费短剧",
                    modifier = Modifier.padding(start = 13.dp),
                    color = Color.White,
                    fontSize = 20.sp,
                    lineHeight = 20.sp,
                )
            }
            // Shows the random-date-token string built in WelcomeScreen, centered in slightly
            // translucent white.
            Text(
                text = displayUserInfo,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 14.dp),
                color = Color(0xCCFFFFFF),
                fontSize = 11.sp,
                textAlign = TextAlign.Center,
                lineHeight = 16.sp,
            )
        }
    }
}

/**
 * Renders the stateful WelcomeScreen, so the preview also runs the random number, the date and the
 * token read.
 */
@Preview(showBackground = true, device = "spec:width=393dp,height=852dp,dpi=390")
@Composable
private fun WelcomeScreenPreview() {
    EnjoydjappTheme(false, false) {
        WelcomeScreen()
    }
}
