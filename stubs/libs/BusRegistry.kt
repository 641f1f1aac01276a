/* Stands in for the registrations that utilcode's Gradle plugin generates for the @BusUtils.Bus methods. */
package com.blankj.utilcode.util

object BusRegistry {
    fun init() {
        BusUtils.registerBus4Test("pay_success", "com.zalsalor.edu.webview.fragment.WebFragment", "paySuccess", "", "", false, "POSTING", 0)
        BusUtils.registerBus4Test("testEnd", "com.zalsalor.edu.AudioVideo.VideoHelper", "testEnd", "", "", false, "POSTING", 0)
    }
}
