// Stand-in for the Pangle/CSJ ad SDK (an ad service, not rebuilt): download progress listener (no downloads here).
package com.bytedance.sdk.openadsdk

interface TTAppDownloadListener
