// Stand-in for the DJX content SDK (not on any registry): a drama as the app reads and writes it.
package com.bytedance.sdk.djx.model

class DJXDrama {
    var id: Long = 0
    var title: String = ""
    var coverImage: String = ""
    var coverImages2: List<DJXImage>? = null
    var desc: String = ""
    var type: String = ""
    var scriptName: String = ""
    var scriptAuthor: String = ""
    var total: Int = 0
    var index: Int = 1
    var unlockIndex: Int = 0
    var favoriteCount: Int = 0
    var isFavor: Boolean = false
}

class DJXImage {
    var url: String? = null
}
