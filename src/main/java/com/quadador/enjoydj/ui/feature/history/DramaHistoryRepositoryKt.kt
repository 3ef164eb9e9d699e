/*
 * Page size for the SDK history request, and the key under which the history list is cached.
 */
package com.quadador.enjoydj.ui.feature.history

internal const val HISTORY_PAGE_SIZE = 30

internal const val HISTORY_CACHE_KEY = "history_dramas"
