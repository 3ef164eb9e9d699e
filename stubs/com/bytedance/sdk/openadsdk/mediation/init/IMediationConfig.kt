// Stand-in for the Pangle/CSJ ad SDK (an ad service, not rebuilt): mediation settings type.
package com.bytedance.sdk.openadsdk.mediation.init

interface IMediationConfig
