/* Stand-in for the Umeng WeChat sign-in (a sign-in service, not rebuilt): hands back the profile that the run itself set, else an error. */
package com.umeng.socialize

import android.app.Activity
import android.content.Context
import com.umeng.socialize.bean.SHARE_MEDIA

class UMShareConfig {
    fun isNeedAuthOnGetUserInfo(need: Boolean) = this
}

interface UMAuthListener {
    fun onStart(share_media: SHARE_MEDIA)
    fun onComplete(share_media: SHARE_MEDIA, i: Int, map: Map<String, String>)
    fun onError(share_media: SHARE_MEDIA, i: Int, throwable: Throwable)
    fun onCancel(share_media: SHARE_MEDIA, i: Int)
}

object UMShareAPI {
    var profile: Map<String, String>? = null

    fun get(context: Context) = this

    fun setShareConfig(config: UMShareConfig) {}

    fun getPlatformInfo(activity: Activity, platform: SHARE_MEDIA, listener: UMAuthListener) {
        listener.onStart(platform)
        val map = profile
        if (map == null) listener.onError(platform, 0, IllegalStateException("no WeChat sign-in here"))
        else listener.onComplete(platform, 0, map)
    }
}
