/*
 * Loads an image with Coil and draws a fallback while it loads or after it fails. A non-blank
 * String model is wrapped in a request that uses the URL itself as both the memory and disk cache
 * key, with crossfade off. Any other model goes to Coil unchanged. The subcompose slot then picks,
 * by painter state, the loaded content, the error painter, the placeholder painter, or a light
 * grey box.
 */
package com.quadador.enjoydj.ui.common

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import coil.compose.AsyncImagePainter
import coil.compose.SubcomposeAsyncImage
import coil.compose.SubcomposeAsyncImageContent
import coil.request.ImageRequest

/**
 * 带缓存策略的 AsyncImage 封装。
 * 使用 String 的 memoryCacheKey 与 diskCacheKey，同一 URL 共享缓存。
 * 加载中或失败时可显示由 placeholder / error 参数提供的占位图。
 */
@Composable
fun CachedAsyncImage(
    model: Any?,
    contentDescription: String?,
    modifier: Modifier = Modifier,
    contentScale: ContentScale = ContentScale.Crop,
    placeholder: Painter? = null,
    error: Painter? = null,
) {
    val context = LocalContext.current
    // Rebuilt only when the context or model changes, so recomposition keeps the same request; a
    // blank string is passed through as is rather than built into a request.
    val request = remember(context, model) {
        when (model) {
            is String -> model.takeIf { it.isNotBlank() }?.let { url ->
                ImageRequest.Builder(context)
                    .data(url)
                    .memoryCacheKey(url)
                    .diskCacheKey(url)
                    .crossfade(false)
                    .build()
            } ?: model
            else -> model
        }
    }
    // The content lambda replaces Coil's default drawing for every state, so the painter state
    // alone decides what appears.
    SubcomposeAsyncImage(
        model = request,
        contentDescription = contentDescription,
        modifier = modifier,
        contentScale = contentScale,
    ) {
        val state = painter.state
        when {
            // Only Success draws the fetched image; every other state draws a substitute that
            // fills the whole box.
            state is AsyncImagePainter.State.Success -> SubcomposeAsyncImageContent()
            state is AsyncImagePainter.State.Error -> {
                // On failure, error takes priority over placeholder, so the placeholder shows only
                // when error is null.
                if (error != null) {
                    // 使用错误占位图
                    Image(
                        painter = error,
                        contentDescription = contentDescription,
                        modifier = Modifier.fillMaxSize(),
                        contentScale = contentScale,
                    )
                } else if (placeholder != null) {
                    Image(
                        painter = placeholder,
                        contentDescription = contentDescription,
                        modifier = Modifier.fillMaxSize(),
                        contentScale = contentScale,
                    )
                } else {
                    // 无占位图时用浅色块占位
                    ImageFallback(contentDescription)
                }
            }
            else -> {
                // 加载中或状态为 Empty：有 error 占位图时用 error 图占位，避免整块空白
                if (error != null) {
                    Image(
                        painter = error,
                        contentDescription = contentDescription,
                        modifier = Modifier.fillMaxSize(),
                        contentScale = contentScale,
                    )
                } else {
                    // Reached while loading or Empty with no error painter; placeholder is ignored
                    // here, so it only appears after a failure.
                    ImageFallback(contentDescription)
                }
            }
        }
    }
}

/** 无占位图时的占位：浅色块 */
@Composable
private fun ImageFallback(contentDescription: String?) {
    // contentDescription is not used, so the fallback box carries no accessibility label.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color(0xFFF2F5F8))
    )
}
