/*
 * Configuration payload with the shield_pkg list of strings, kept from renaming by @Keep.
 */
package com.elroro.flutter_base.network.models

import androidx.annotation.Keep

@Keep
data class AppConfResult(val shield_pkg: List<String>)
