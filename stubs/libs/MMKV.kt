/* Replacement for MMKV (served only as native Android code): the same calls, kept in SharedPreferences. */
package com.tencent.mmkv

import android.content.Context
import android.content.SharedPreferences

class MMKV private constructor(private val prefs: SharedPreferences) {
    companion object {
        private var instance: MMKV? = null

        fun initialize(context: Context) {
            instance = MMKV(context.getSharedPreferences("mmkv", Context.MODE_PRIVATE))
        }

        fun defaultMMKV() = instance
    }

    fun encode(key: String, value: String?) = prefs.edit().putString(key, value).commit()

    fun decodeString(key: String): String? = prefs.getString(key, null)
}
