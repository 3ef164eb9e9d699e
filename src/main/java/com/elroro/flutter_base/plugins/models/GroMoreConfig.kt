/*
 * Holds an app id and a string-to-string map of ad unit settings, kept from renaming by @Keep.
 */
package com.elroro.flutter_base.plugins.models

import androidx.annotation.Keep

@Keep
data class GroMoreConfig(val appId: String, val adUnitConfig: Map<String, String>)
