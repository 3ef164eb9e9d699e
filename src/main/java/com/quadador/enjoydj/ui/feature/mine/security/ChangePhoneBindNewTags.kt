/*
 * Holds the test-tag strings that UI tests use to find this screen's elements.
 */
package com.quadador.enjoydj.ui.feature.mine.security

/**
 * 更换手机号（绑定新号）页元素 tag。
 */
object ChangePhoneBindNewTags {
    const val Screen = "change_phone_bind_new_screen"
    const val RequestCode = "change_phone_bind_new_request_code"
}
