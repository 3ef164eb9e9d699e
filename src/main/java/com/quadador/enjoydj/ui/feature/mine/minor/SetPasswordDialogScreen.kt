/*
 * Renders a full-screen form for a four-digit numeric password, used both to set a guardian
 * password and to verify it before minor mode is turned off, chosen by isCloseMode. Typed digits
 * go into an invisible BasicTextField laid over four drawn boxes, and the saved password string
 * drives which boxes show a dot. The keyboard Done action and the Next button both run
 * handleSubmit. handleSubmit checks the length and leaves the actual password decision to the
 * caller's onSubmitPassword. On success it shows a toast and calls onNextClick; otherwise it sets
 * an error message shown below the boxes.
 */
package com.quadador.enjoydj.ui.feature.mine.minor

import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.quadador.enjoydj.ui.common.BluePillButton
import com.quadador.enjoydj.ui.common.rememberPhoneScale
import com.quadador.enjoydj.ui.common.scaled
import com.quadador.enjoydj.ui.theme.EnjoydjappTheme

// 设置密码和关闭未成年模式共用的输入界面。
@Composable
fun SetPasswordDialogScreen(
    isCloseMode: Boolean = false,
    onCloseClick: () -> Unit = {},
    onSubmitPassword: (String) -> Boolean = { true },
    onNextClick: () -> Unit = {},
) {
    val scale = rememberPhoneScale()
    val context = LocalContext.current
    // rememberSaveable keeps the entered digits across configuration changes, while errorMessage
    // below uses plain remember and starts again as null after recreation.
    var password by rememberSaveable {
        mutableStateOf("")
    }
    
    // 错误提示信息
    var errorMessage by remember {
        mutableStateOf<String?>(null)
    }
    // The text field is invisible, so this requester is how a tap on the surrounding Box moves
    // focus into it.
    val focusRequester = remember {
        FocusRequester()
    }
    
    // 验证密码的逻辑
    val handleSubmit: () -> Unit = {
        if (password.length == 4) {
            // The callback is reached only with exactly four characters, so with "123" it is never
            // called and the length message is shown instead; its Boolean result alone decides
            // success.
            if (onSubmitPassword(password)) {
                errorMessage = null
                Toast.makeText(
                    context,
                    if (isCloseMode) CloseMinorModeSuccessText else PasswordSuccessText,
                    Toast.LENGTH_SHORT,
                ).show()
                // Runs after the toast and only on the success branch, so the caller moves on only
                // once onSubmitPassword accepted the value.
                onNextClick()
            } else {
                errorMessage = PasswordIncorrectText
            }
        } else {
            errorMessage = PasswordLengthRequiredText
        }
    }

    // 页面背景和密码页面主体
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(
                Brush.verticalGradient(
                    listOf(
                        Color(0xffebf8fa),
                        Color.White,
                    ),
                ),
            )
            .testTag(SetPasswordDialogTags.Screen),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The close mark calls onCloseClick directly, with no validation and no check of the
        // entered digits.
        Text(
            text = "×",
            modifier = Modifier
                .align(Alignment.End)
                .padding(top = 20.dp.scaled(scale), end = 20.dp.scaled(scale))
                .clickable(onClick = onCloseClick),
            color = Color.Black,
            fontSize = 20.sp.scaled(scale),
        )
        Text(
            text = if (isCloseMode) CloseMinorModeTitle else SetPasswordTitle,
            modifier = Modifier.padding(top = 16.dp.scaled(scale)),
            color = Color(0xff262a2c),
            fontSize = 20.sp.scaled(scale),
        )
        Text(
            text = if (isCloseMode) {
                CloseMinorModeDescription
            } else {
                SetPasswordDescription
            },
            modifier = Modifier.padding(horizontal = 55.dp.scaled(scale), vertical = 40.dp.scaled(scale)),
            color = Color(0xff262a2c),
            fontSize = 14.sp.scaled(scale),
            lineHeight = 24.sp.scaled(scale),
        )

        // Passing null as the indication removes the press ripple, so tapping the box area only
        // requests focus.
        val boxInteractionSource = remember { MutableInteractionSource() }
        Box(
            modifier = Modifier
                .padding(top = 18.dp.scaled(scale))
                .clickable(interactionSource = boxInteractionSource, null) {
                    focusRequester.requestFocus()
                },
            contentAlignment = Alignment.TopStart,
        ) {
            // 密码框显示区域
            Row(
                modifier = Modifier
                    .padding(horizontal = 10.dp.scaled(scale)),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // 根据密码长度显示点和下划线
                repeat(PasswordBoxCount) { index ->
                    val digit = password.getOrNull(index)?.toString().orEmpty()
                    Box(
                        modifier = Modifier
                            .padding(horizontal = 10.dp.scaled(scale))
                            .width(56.dp.scaled(scale))
                            .height(36.dp.scaled(scale)),
                        contentAlignment = Alignment.TopStart,
                    ) {
                        if (digit.isNotEmpty()) {
                            Text(
                                text = "•",
                                modifier = Modifier.align(Alignment.TopCenter),
                                color = Color(0xff262a2c),
                                fontSize = 20.sp.scaled(scale),
                                textAlign = TextAlign.Center,
                            )
                        }
                        // The underline is drawn in every box whether or not a digit is present.
                        Box(
                            modifier = Modifier
                                .align(Alignment.BottomCenter)
                                .fillMaxWidth()
                                .height(1.dp.scaled(scale))
                                .background(PasswordLineColor),
                        )
                    }
                }
            }
            
            // 添加透明的文本输入框以处理输入
            BasicTextField(
                value = password,
                onValueChange = { newValue ->
                    // 只允许数字输入，并限制为4位
                    val filteredValue = newValue.filter { it.isDigit() }.take(4)
                    if (filteredValue.length <= 4) {
                        // Non-digits are dropped before truncation, so pasting "12a345" stores
                        // "1234".
                        password = filteredValue
                    }
                    if (errorMessage != null && filteredValue.length == 4) {
                        // The error is cleared only once four digits are present again, so
                        // deleting or typing fewer digits leaves the old message visible.
                        errorMessage = null
                    }
                },
                modifier = Modifier
                    .matchParentSize()
                    .focusRequester(focusRequester)
                    .focusable(),
                textStyle = TextStyle(
                    color = Color.Transparent,
                    fontSize = 1.sp,
                ),
                keyboardOptions = KeyboardOptions(
                    keyboardType = KeyboardType.Number,
                    imeAction = ImeAction.Done,
                ),
                keyboardActions = KeyboardActions(
                    onDone = {
                        handleSubmit()
                    },
                ),
                cursorBrush = SolidColor(Color.Transparent),
            )
        }
        
        // 错误提示
        if (errorMessage != null) {
            // errorMessage is a delegated state property, so the compiler cannot smart-cast it
            // after the null check and the elvis fallback is needed.
            Text(
                text = errorMessage ?: "",
                modifier = Modifier.padding(top = 10.dp.scaled(scale)),
                color = Color(0xffff4f4f),
                fontSize = 12.sp.scaled(scale),
            )
        }
        // The button is enabled with a single digit, so pressing it with one to three digits goes
        // through handleSubmit and shows the length message rather than being blocked.
        BluePillButton(
            text = NextText,
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 22.dp.scaled(scale), top = 94.dp.scaled(scale), end = 22.dp.scaled(scale))
                .testTag(SetPasswordDialogTags.Next),
            enabled = password.isNotEmpty(),
            onClick = handleSubmit,
        )
    }
}

/**
 * Titles, descriptions and toast texts are paired by isCloseMode: the set-mode and close-mode
 * variants are picked by the same flag in the title, the description and the success toast.
 */
private const val SetPasswordTitle = "设置密码"
private const val CloseMinorModeTitle = "验证密码"
private const val SetPasswordDescription = "开启未成年模式前，需要先设置监护密码。该密码将用于后续关闭未成年模式。"
private const val CloseMinorModeDescription = "关闭未成年模式前，请输入开启时设置的监护密码。"
private const val NextText = "下一步"
private const val PasswordIncorrectText = "密码不正确，请重新输入"
private const val PasswordLengthRequiredText = "请输入4位密码"
private const val PasswordSuccessText = "开启未成年模式成功"
private const val CloseMinorModeSuccessText = "已关闭未成年模式"
/**
 * This count must match the take(4) in onValueChange and the length check in handleSubmit;
 * changing one alone would show boxes that can never fill, or boxes that cannot hold every
 * accepted digit.
 */
private const val PasswordBoxCount = 4
private val PasswordLineColor = Color(0xffc9d3dc)

/**
 * The preview uses all default parameters, so it shows set-password mode with callbacks that do
 * nothing and accept every password.
 */
@Preview(showBackground = true)
@Composable
private fun SetPasswordDialogScreenPreview() {
    EnjoydjappTheme(false, false) {
        SetPasswordDialogScreen()
    }
}
