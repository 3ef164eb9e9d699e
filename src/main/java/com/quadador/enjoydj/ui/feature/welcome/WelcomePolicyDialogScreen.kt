/*
 * Draws two full-screen consent dialogs over a branded welcome backdrop: a first agreement prompt
 * and a second one with a scrollable list of permission explanations. Both public screens hand
 * their text and callbacks to one shared card inside one shared scaffold, so layout, styling and
 * test tags stay the same across them. Each dimension except the scrollbar's minimum thumb height
 * goes through scaled(scale) with one value from rememberPhoneScale, so the whole card resizes
 * together. Link taps work by matching the tapped character offset against string annotations
 * built into the AnnotatedString texts, and each matching tag calls a caller-supplied callback.
 */
package com.quadador.enjoydj.ui.feature.welcome

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.ClickableText
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.tooling.preview.Devices
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.quadador.enjoydj.R
import com.quadador.enjoydj.ui.common.rememberPhoneScale
import com.quadador.enjoydj.ui.common.scaled
import com.quadador.enjoydj.ui.theme.EnjoydjappTheme

/**
 * Tag names for the clickable spans; the builders push each constant as both tag and value, but
 * the click handlers only look up the tag.
 */
private const val PrivacyPolicyAnnotation = "privacy_policy"

private const val UserAgreementAnnotation = "user_agreement"

private const val ThirdPartySdkAnnotation = "third_party_sdk"

/**
 * Built once when the file is first loaded, so buildPhonePermissionDescription runs only at that
 * point rather than on each recomposition; the list order is the display order in the scroll area.
 */
private val WelcomePermissionItems = listOf(
    WelcomePermissionItem(
        iconRes = R.drawable.enjoydj_privacy_permission_storage_icon,
        title = "外部存储",
        description = buildAnnotatedString {
            // This description has no annotations, so taps on it match no branch in
            // WelcomePermissionRow and do nothing.
            append("用户在返回上传图片时，需要访问相册，用到该权限")
        },
    ),
    WelcomePermissionItem(
        iconRes = R.drawable.enjoydj_privacy_permission_phone_icon,
        title = "读取手机状态，设备信息",
        description = buildPhonePermissionDescription(),
    ),
)

/**
 * 首张隐私弹窗。
 */
@Composable
fun WelcomePolicyDialogScreen(
    onAccept: () -> Unit = {},
    onDecline: () -> Unit = {},
    onPrivacyPolicyClick: () -> Unit = {},
    onUserAgreementClick: () -> Unit = {},
) {
    val visibilityProgress = remember { mutableFloatStateOf(0f) }
    animateFloatAsState(
        targetValue = visibilityProgress.value,
        animationSpec = tween(durationMillis = 1200),
        label = "welcome_policy_progress",
    )

    LaunchedEffect(Unit) {
        visibilityProgress.value = 1f
    }

    // The scale is computed once here and passed to the scaffold and the card, so both use the
    // same factor.
    val scale = rememberPhoneScale()
    // The root tag identifies which dialog is showing; the Accept and Decline tags set inside the
    // card are the same in both dialogs.
    WelcomeDialogScaffold(
        scale = scale,
        dialogTag = WelcomePolicyDialogTags.Dialog,
    ) {
        WelcomeDialogCard(
            scale = scale,
            title = buildAnnotatedString {
                append("需要同意《隐私政策》后")
                // The explicit newline forces the centred title onto two lines regardless of card
                // width.
                append('\n')
                append("才可以继续使用")
            },
            body = buildFirstDialogText(),
            primaryActionText = "同意并进入",
            secondaryActionText = "不同意",
            onPrimaryActionClick = onAccept,
            onSecondaryActionClick = onDecline,
            onPrivacyPolicyClick = onPrivacyPolicyClick,
            onUserAgreementClick = onUserAgreementClick,
        )
    }
}

/**
 * 权限说明弹窗。
 */
@Composable
fun WelcomePermissionDialogScreen(
    onAccept: () -> Unit = {},
    onDecline: () -> Unit = {},
    onPrivacyPolicyClick: () -> Unit = {},
    onUserAgreementClick: () -> Unit = {},
    onThirdPartySdkClick: () -> Unit = {},
) {
    val scale = rememberPhoneScale()
    WelcomeDialogScaffold(
        scale = scale,
        dialogTag = WelcomePolicyDialogTags.PermissionDialog,
    ) {
        // Unlike the first dialog, this one fills middleContent, which places the permission list
        // between the body text and the accept button.
        WelcomeDialogCard(
            scale = scale,
            title = AnnotatedString("用户协议与隐私保护"),
            body = buildSecondDialogText(),
            primaryActionText = "同意",
            secondaryActionText = "拒绝",
            onPrimaryActionClick = onAccept,
            onSecondaryActionClick = onDecline,
            onPrivacyPolicyClick = onPrivacyPolicyClick,
            onUserAgreementClick = onUserAgreementClick,
            middleContent = {
                WelcomePermissionList(
                    scale = scale,
                    items = WelcomePermissionItems,
                    onPrivacyPolicyClick = onPrivacyPolicyClick,
                    onThirdPartySdkClick = onThirdPartySdkClick,
                )
            },
        )
    }
}

/**
 * 隐私弹窗共用外层壳子。
 */
@Composable
private fun WelcomeDialogScaffold(
    scale: Float,
    dialogTag: String,
    content: @Composable BoxScope.() -> Unit,
) {
    // Box children draw in order, so the backdrop sits at the bottom, the dim layer covers it and
    // the centred dialog content is drawn last on top.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .testTag(dialogTag),
    ) {
        /**
         * 首屏背景铺满屏幕。
         */
        WelcomeDialogBackdrop(scale = scale)

        // An ARGB colour whose 0x99 alpha leaves the backdrop partly visible beneath the dialog.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(Color(0x9903051A)),
        )
        // A separate full-size box centres the card on the whole screen, independent of how the
        // backdrop lays out its own children.
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.Center,
        ) {
            content()
        }
    }
}

/**
 * 使用首张欢迎页背景与品牌区。
 */
@Composable
private fun WelcomeDialogBackdrop(
    scale: Float,
) {
    // Reproduces the welcome page look behind the dialog: cropped background image, tint gradient,
    // then logo and app name.
    Box(modifier = Modifier.fillMaxSize()) {
        Image(
            painter = painterResource(id = R.drawable.enjoydj_welcome_bg),
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop,
        )
        // Tint layer over the image; colour stops at 0, 0.55 and 1 blend from top to bottom, each
        // with a low alpha byte so the image shows through.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(
                    Brush.verticalGradient(
                        colorStops = arrayOf(
                            0f to Color(0x1AC9FF22),
                            0.55f to Color(0x14141C24),
                            1f to Color(0x14FFFFFF),
                        ),
                    ),
                ),
        )

        // The brand block is pinned by a scaled top padding from the top edge, not centred, so its
        // height on screen follows the scale factor.
        Column(
            modifier = Modifier
                .align(Alignment.TopCenter)
                .padding(top = 246.dp.scaled(scale)),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Image(
                painter = painterResource(id = R.drawable.enjoydj_app_logo),
                contentDescription = null,
                modifier = Modifier
                    .size(74.dp.scaled(scale))
                    .clip(RoundedCornerShape(16.dp.scaled(scale))),
            )
            Text(
                text = "乐看免费短剧",
                modifier = Modifier.padding(top = 2.dp.scaled(scale)),
                fontSize = 20.sp.scaled(scale),
                fontWeight = FontWeight.Bold,
                color = Color.Black,
                lineHeight = 34.sp.scaled(scale),
                letterSpacing = 2.sp.scaled(scale),
            )
        }
    }
}

/**
 * 卡片内容统一做等比换算。
 */
@Composable
private fun WelcomeDialogCard(
    scale: Float,
    title: AnnotatedString,
    body: AnnotatedString,
    primaryActionText: String,
    secondaryActionText: String,
    onPrimaryActionClick: () -> Unit,
    onSecondaryActionClick: () -> Unit,
    onPrivacyPolicyClick: () -> Unit,
    onUserAgreementClick: () -> Unit,
    middleContent: (@Composable () -> Unit)? = null,
) {
    // The card is 361 scaled dp wide with 20 on each side as padding, leaving 321 for content,
    // which is the width given to the body text below.
    Column(
        modifier = Modifier
            .width(361.dp.scaled(scale))
            .clip(RoundedCornerShape(20.dp.scaled(scale)))
            .background(
                Brush.verticalGradient(
                    colorStops = arrayOf(
                        0.00f to Color(0xFFFFD4C1),
                        0.32f to Color.White,
                        1.00f to Color.White,
                    ),
                ),
            )
            .padding(
                start = 20.dp.scaled(scale),
                top = 30.dp.scaled(scale),
                end = 20.dp.scaled(scale),
                bottom = 28.dp.scaled(scale),
            ),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            text = title,
            fontSize = 24.sp.scaled(scale),
            fontWeight = FontWeight.SemiBold,
            color = Color.Black,
            textAlign = TextAlign.Center,
            lineHeight = 32.sp.scaled(scale),
        )
        // Taps on the privacy-policy and user-agreement spans inside the body are forwarded to the
        // matching callbacks.
        WelcomeAnnotatedBodyText(
            scale = scale,
            text = body,
            modifier = Modifier
                .padding(top = 19.dp.scaled(scale))
                .width(321.dp.scaled(scale)),
            onPrivacyPolicyClick = onPrivacyPolicyClick,
            onUserAgreementClick = onUserAgreementClick,
        )
        // The 18dp gap is added only together with middleContent, so the first dialog goes
        // straight from body text to button.
        if (middleContent != null) {
            Spacer(modifier = Modifier.height(18.dp.scaled(scale)))
            middleContent()
        }
        // Tagged as Accept inside WelcomePrimaryButton, so tests find it the same way in both
        // dialogs.
        WelcomePrimaryButton(
            scale = scale,
            text = primaryActionText,
            modifier = Modifier.padding(top = 19.dp.scaled(scale)),
            onClick = onPrimaryActionClick,
        )
        // The secondary action is plain grey text made clickable with a button role and the
        // Decline tag, not a second styled button.
        Text(
            text = secondaryActionText,
            modifier = Modifier
                .padding(top = 20.dp.scaled(scale))
                .clickable(
                    role = Role.Button,
                    onClick = onSecondaryActionClick,
                )
                .testTag(WelcomePolicyDialogTags.Decline),
            fontSize = 14.sp.scaled(scale),
            color = Color(0xFF999999),
            lineHeight = 20.sp.scaled(scale),
            textAlign = TextAlign.Center,
        )
    }
}

/**
 * 第二张弹窗的权限列表，固定高度内纵向滚动。
 */
@Composable
private fun WelcomePermissionList(
    scale: Float,
    items: List<WelcomePermissionItem>,
    onPrivacyPolicyClick: () -> Unit,
    onThirdPartySdkClick: () -> Unit,
) {
    // One scroll state is shared by the scrolling column and the scrollbar so the thumb follows
    // the content.
    val scrollState = rememberScrollState()
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(170.dp.scaled(scale)),
    ) {
        // End padding of 10 scaled dp keeps the rows clear of the 3dp scrollbar drawn at the right
        // edge.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(end = 10.dp.scaled(scale))
                .verticalScroll(scrollState),
            verticalArrangement = Arrangement.spacedBy(18.dp.scaled(scale)),
        ) {
            // Rows are laid out eagerly in a scrolling Column, which suits a short fixed list.
            items.forEach { item ->
                WelcomePermissionRow(
                    scale = scale,
                    item = item,
                    onPrivacyPolicyClick = onPrivacyPolicyClick,
                    onThirdPartySdkClick = onThirdPartySdkClick,
                )
            }
        }
        // Aligned to the right and stretched to the 170dp box height, so the track spans the whole
        // visible list area.
        WelcomeVerticalScrollbar(
            scale = scale,
            scrollState = scrollState,
            modifier = Modifier
                .align(Alignment.CenterEnd)
                .fillMaxHeight(),
        )
    }
}

@Composable
private fun WelcomeVerticalScrollbar(
    scale: Float,
    scrollState: ScrollState,
    modifier: Modifier = Modifier,
) {
    // The bar only draws in drawBehind, so it has no child content and takes no touch input; its
    // height comes from the caller's modifier.
    Box(
        modifier = modifier
            .width(3.dp.scaled(scale))
            .drawBehind {
                // When the content fits, maxValue is 0 and neither track nor thumb is drawn; this
                // also keeps the later division by maxValue away from zero.
                if (scrollState.maxValue <= 0) return@drawBehind
                val trackColor = Color(0x1A999999)
                val thumbColor = Color(0x80999999)
                // Total content height is the viewport plus the scroll range; with a 170px
                // viewport and maxValue 170 it is 340px.
                val contentHeight = size.height + scrollState.maxValue
                // Thumb height is the viewport share of the content: 170 × 170 / 340 = 85px,
                // raised to at least 24dp so a long list still leaves a grabbable-looking thumb.
                val thumbHeight = (size.height * (size.height / contentHeight))
                    .coerceAtLeast(24.dp.toPx())
                // Travel is the distance the thumb can move; 170 − 85 = 85px in the example, held
                // at zero or more in case the minimum height exceeds the track.
                val travel = (size.height - thumbHeight).coerceAtLeast(0f)
                // Scroll position as a fraction of travel: at value 85 of 170 the thumb top sits
                // at 85 × 0.5 = 42.5px.
                val thumbOffset = travel * (scrollState.value.toFloat() / scrollState.maxValue.toFloat())
                // The track fills the whole bar; half the bar width as corner radius gives rounded
                // ends.
                drawRoundRect(
                    color = trackColor,
                    cornerRadius = CornerRadius(size.width / 2f, size.width / 2f),
                )
                // Drawn after the track so the darker thumb appears on top of it.
                drawRoundRect(
                    color = thumbColor,
                    topLeft = Offset(0f, thumbOffset),
                    size = Size(size.width, thumbHeight),
                    cornerRadius = CornerRadius(size.width / 2f, size.width / 2f),
                )
            },
    )
}

/**
 * 关键词使用独立点击命中，点击《用户协议》《隐私政策》触发对应回调。
 */
@Composable
private fun WelcomeAnnotatedBodyText(
    scale: Float,
    text: AnnotatedString,
    modifier: Modifier = Modifier,
    onPrivacyPolicyClick: () -> Unit,
    onUserAgreementClick: () -> Unit,
) {
    // Body text style; fontSize and lineHeight are scaled together so line spacing keeps the same
    // proportion.
    val textStyle = TextStyle(
        color = Color(0xFF333333),
        fontSize = 18.sp.scaled(scale),
        lineHeight = 24.sp.scaled(scale),
        textAlign = TextAlign.Start,
    )
    // The onClick receives a character offset into the text, which is matched against annotation
    // ranges below.
    ClickableText(
        text = text,
        modifier = modifier,
        style = textStyle,
        onClick = { offset ->
            when {
                // Privacy is tested first and only the first matching branch runs; a tap outside
                // both annotated spans matches nothing and is ignored. In the first dialog's text
                // the user agreement span covers offsets 31 to 36 and the privacy span 38 to 43.
                text.getStringAnnotations(
                    tag = PrivacyPolicyAnnotation,
                    start = offset,
                    end = offset,
                ).isNotEmpty() -> onPrivacyPolicyClick()
                text.getStringAnnotations(
                    tag = UserAgreementAnnotation,
                    start = offset,
                    end = offset,
                ).isNotEmpty() -> onUserAgreementClick()
            }
        },
    )
}

/**
 * 主按钮使用橙色实底。
 */
@Composable
private fun WelcomePrimaryButton(
    scale: Float,
    text: String,
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
) {
    // The button is a clipped Box with a large corner radius, giving a pill shape at 56dp height;
    // the click area is the full clipped box.
    Box(
        modifier = modifier
            .width(341.dp.scaled(scale))
            .height(56.dp.scaled(scale))
            .clip(RoundedCornerShape(100.dp.scaled(scale)))
            .background(Color(0xFFFF5A00))
            .clickable(
                role = Role.Button,
                onClick = onClick,
            )
            .testTag(WelcomePolicyDialogTags.Accept),
        contentAlignment = Alignment.Center,
    ) {
        Text(
            text = text,
            fontSize = 18.sp.scaled(scale),
            color = Color.White,
            fontWeight = FontWeight.SemiBold,
            lineHeight = 24.sp.scaled(scale),
        )
    }
}

@Composable
private fun WelcomePermissionRow(
    scale: Float,
    item: WelcomePermissionItem,
    onPrivacyPolicyClick: () -> Unit,
    onThirdPartySdkClick: () -> Unit,
) {
    // Top alignment keeps the icon level with the title even when the description wraps to many
    // lines.
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(19.dp.scaled(scale)),
        verticalAlignment = Alignment.Top,
    ) {
        Image(
            painter = painterResource(id = item.iconRes),
            contentDescription = null,
            modifier = Modifier.size(44.dp.scaled(scale)),
        )
        // Max width caps the text column so long descriptions wrap next to the icon rather than
        // pushing past the card.
        Column(
            modifier = Modifier.widthIn(max = 258.dp.scaled(scale)),
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                text = item.title,
                fontSize = 18.sp.scaled(scale),
                color = Color(0xFF333333),
                fontWeight = FontWeight.SemiBold,
                lineHeight = 24.sp.scaled(scale),
            )
            // Uses the item's own description as the hit-test source, so each row only reacts to
            // annotations in its own text.
            ClickableText(
                text = item.description,
                modifier = Modifier.padding(top = 4.dp.scaled(scale)),
                style = TextStyle(
                    color = Color(0xFF999999),
                    fontSize = 14.sp.scaled(scale),
                    lineHeight = 22.sp.scaled(scale),
                ),
                onClick = { offset ->
                    when {
                        // Only the tags present in the description can match; in the phone
                        // permission text that is the third-party SDK span.
                        item.description.getStringAnnotations(
                            tag = PrivacyPolicyAnnotation,
                            start = offset,
                            end = offset,
                        ).isNotEmpty() -> onPrivacyPolicyClick()
                        item.description.getStringAnnotations(
                            tag = ThirdPartySdkAnnotation,
                            start = offset,
                            end = offset,
                        ).isNotEmpty() -> onThirdPartySdkClick()
                    }
                },
            )
        }
    }
}

/**
 * Builds the first dialog's body as plain text with two annotated, orange-styled spans for the
 * user agreement and privacy policy links.
 */
private fun buildFirstDialogText(): AnnotatedString {
    return buildAnnotatedString {
        append("根据国家规定，需同意协议内容方可进入应用。您可以通过阅读完整版")
        // The annotation opened here covers everything appended until the matching pop, so the
        // styled link text falls exactly inside the tappable range.
        pushStringAnnotation(
            tag = UserAgreementAnnotation,
            annotation = UserAgreementAnnotation,
        )
        withStyle(SpanStyle(color = Color(0xFFFF4F00))) {
            append("《用户协议》")
        }
        // Without this pop the user-agreement annotation would stay open and also cover the
        // following text, making later taps call the wrong callback.
        pop()
        append("和")
        pushStringAnnotation(
            tag = PrivacyPolicyAnnotation,
            annotation = PrivacyPolicyAnnotation,
        )
        withStyle(SpanStyle(color = Color(0xFFFF4F00))) {
            append("《隐私政策》")
        }
        pop()
        append("了解详细信息。如您同意，请点击同意开始接受我们的服务。")
    }
}

/**
 * Same structure as buildFirstDialogText with longer wording; the annotated link texts are
 * identical, so the same handler in WelcomeAnnotatedBodyText serves both dialogs.
 */
private fun buildSecondDialogText(): AnnotatedString {
    return buildAnnotatedString {
        append("欢迎使用我们的应用！我们非常重视您的个人信息和隐私保护，为了方便您了解相关内容，我们将通过")
        pushStringAnnotation(
            tag = UserAgreementAnnotation,
            annotation = UserAgreementAnnotation,
        )
        withStyle(SpanStyle(color = Color(0xFFFF4F00))) {
            append("《用户协议》")
        }
        pop()
        append("和")
        pushStringAnnotation(
            tag = PrivacyPolicyAnnotation,
            annotation = PrivacyPolicyAnnotation,
        )
        withStyle(SpanStyle(color = Color(0xFFFF4F00))) {
            append("《隐私政策》")
        }
        pop()
        append("向您说明，请您在使用产品服务前务必仔细阅读详细信息。如您同意，请点击“同意”开始接受我们的服务。")
    }
}

/**
 * Long permission description in which only the quoted SDK list phrase carries an annotation,
 * routed in WelcomePermissionRow to the third-party SDK callback.
 */
private fun buildPhonePermissionDescription(): AnnotatedString {
    return buildAnnotatedString {
        append("为向您提供核心功能及优化服务，我们会在征得您同意的基础上，遵循最小必要原则收集以下信息，例如：为保障产品安全运行、识别和防范风险，我们会在必要范围内收集您的设备信息（如设备型号、操作系统版本、可变匿名设备标识信息（如 OAID/Android ID）、网络类型、通讯录、短信、通话记录等）和使用过程中产生的日志信息。我们使用的部分功能依赖合作第三方 SDK，这些 SDK 可能获取，如 OAID（可变匿名设备标识信息）等信息。关于 SDK 的具体使用目的、范围及隐私规则，您可在《隐私政策》的")
        // Pushed after the long opening sentence, so the tappable range starts right at the
        // opening quote of the styled phrase.
        pushStringAnnotation(
            tag = ThirdPartySdkAnnotation,
            annotation = ThirdPartySdkAnnotation,
        )
        withStyle(SpanStyle(color = Color(0xFFFF4F00))) {
            append("“接入第三方 SDK 列表”")
        }
        pop()
        append("中详细查看，我们已通过协议约定对第三方行为进行限制，保障您的信息安全。您可通过《第三方信息共享清单》查看具体个人信息、权限收集使用情况。")
    }
}

/**
 * Design-time previews render each dialog on a Pixel 5 frame with the default empty callbacks, so
 * taps in the preview do nothing.
 */
@Preview(
    name = "首张欢迎框",
    showBackground = true,
    device = Devices.PIXEL_5,
)
@Composable
private fun WelcomePolicyDialogPreview() {
    EnjoydjappTheme(false, false) {
        WelcomePolicyDialogScreen()
    }
}

@Preview(
    name = "第二张欢迎框",
    showBackground = true,
    device = Devices.PIXEL_5,
)
@Composable
private fun WelcomePermissionDialogPreview() {
    EnjoydjappTheme(false, false) {
        WelcomePermissionDialogScreen()
    }
}
