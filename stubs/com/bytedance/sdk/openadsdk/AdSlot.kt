// Stand-in for the Pangle/CSJ ad SDK (an ad service, not rebuilt): what an ad request asks for.
package com.bytedance.sdk.openadsdk

class AdSlot private constructor(
    val codeId: String?,
    val adCount: Int,
    val rewardName: String?,
    val rewardAmount: Int,
    val expressViewAcceptedWidth: Float,
    val expressViewAcceptedHeight: Float,
) {
    class Builder {
        private var codeId: String? = null
        private var adCount = 1
        private var rewardName: String? = null
        private var rewardAmount = 0
        private var expressWidth = 0f
        private var expressHeight = 0f

        fun setCodeId(codeId: String) = apply { this.codeId = codeId }
        /**
         * The stub drops orientation, media extra, user id, load type, deep link and image size;
         * the public AdSlot keeps them for the request.
         */
        fun setOrientation(orientation: Int) = this
        fun setMediaExtra(mediaExtra: String?) = this
        fun setUserID(userId: String?) = this
        fun setAdLoadType(loadType: TTAdLoadType) = this
        fun setSupportDeepLink(support: Boolean) = this
        fun setImageAcceptedSize(width: Int, height: Int) = this
        fun setRewardName(name: String) = apply { rewardName = name }
        fun setRewardAmount(amount: Int) = apply { rewardAmount = amount }
        fun setAdCount(count: Int) = apply { adCount = count }
        fun setExpressViewAcceptedSize(widthDp: Float, heightDp: Float) = apply {
            expressWidth = widthDp
            expressHeight = heightDp
        }

        fun build() = AdSlot(codeId, adCount, rewardName, rewardAmount, expressWidth, expressHeight)
    }
}
