/*
 * Sums the byte lengths of all files under a path, or gives 0 if the path is missing.
 */
@file:JvmName("AppCacheManagerKt")

package com.quadador.enjoydj.cache

import java.io.File

internal fun directorySize(dir: File): Long {
    if (!dir.exists()) return 0L
    if (dir.isFile) return dir.length()
    return dir.walkTopDown().filter { it.isFile }.sumOf { it.length() }
}
