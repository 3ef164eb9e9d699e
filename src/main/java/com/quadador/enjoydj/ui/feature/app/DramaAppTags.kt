/*
 * Holds a fixed tag string naming the app's host element.
 */
package com.quadador.enjoydj.ui.feature.app

object DramaAppTags {
    const val Host = "drama_app_host"
}
