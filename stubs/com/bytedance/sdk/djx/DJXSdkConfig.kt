// Stand-in for the DJX content SDK (not on any registry): the configuration handed to DJXSdk.init.
package com.bytedance.sdk.djx

class DJXSdkConfig private constructor(
    internal val debug: Boolean,
    internal val privacyController: IDJXPrivacyController?,
    internal val toastController: IDJXToastController?,
) {
    class Builder {
        private var debug = false
        private var privacyController: IDJXPrivacyController? = null
        private var toastController: IDJXToastController? = null

        fun debug(debug: Boolean): Builder = apply { this.debug = debug }

        fun privacyController(controller: IDJXPrivacyController): Builder = apply { privacyController = controller }

        fun toastController(controller: IDJXToastController): Builder = apply { toastController = controller }

        fun build(): DJXSdkConfig = DJXSdkConfig(debug, privacyController, toastController)
    }
}
