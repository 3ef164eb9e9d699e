/*
 * Constant test tag strings that tests use to find this screen's nodes.
 */
package com.quadador.enjoydj.ui.feature.mine.security

// 更换手机号-重新发送页的测试标签
object ChangePhoneResendTags {
    const val Screen = "change_phone_resend_screen"
    const val Resend = "change_phone_resend_action"
}
