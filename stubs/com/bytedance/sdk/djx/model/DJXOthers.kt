// Stand-in for the DJX content SDK (not on any registry): extra data beside a result (the stand-in sends none).
package com.bytedance.sdk.djx.model

class DJXOthers
