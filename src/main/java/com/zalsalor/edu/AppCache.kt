/*
 * A thin wrapper over the default MMKV instance. SplashActivity reads back the token stored under
 * "token".
 */
package com.zalsalor.edu

import com.tencent.mmkv.MMKV
import com.zalsalor.edu.model.TokenModel

object AppCache {
    fun getMMKV(): MMKV? = MMKV.defaultMMKV()

    fun saveToken(model: TokenModel) {
        getMMKV()?.encode("token", model.token)
    }
}
