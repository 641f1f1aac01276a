/*
 * Sets up the process-wide libraries once when the app starts: utilities, MMKV storage, the RxHttp
 * base URL from resources, and the bus registry.
 */
package com.zalsalor.edu

import android.app.Application
import com.blankj.utilcode.util.BusRegistry
import com.blankj.utilcode.util.Utils
import com.tencent.mmkv.MMKV
import rxhttp.wrapper.param.RxHttp

class App : Application() {
    override fun onCreate() {
        super.onCreate()
        Utils.init(this)
        // This must run before AppCache.getMMKV is used, because defaultMMKV needs an initialized
        // MMKV.
        MMKV.initialize(this)
        RxHttp.baseUrl = getString(R.string.base_url)
        BusRegistry.init()
    }
}
