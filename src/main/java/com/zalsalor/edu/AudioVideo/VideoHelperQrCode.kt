/*
 * Fetches an interaction's QR code data and hands it to VideoHelper.setQrCode.
 */
package com.zalsalor.edu.AudioVideo

import com.zalsalor.edu.model.InteractDetail
import com.zalsalor.edu.model.QrCode

import rxhttp.wrapper.param.RxHttp
import rxhttp.wrapper.param.toResponse

internal suspend fun VideoHelper.loadQrCode(detail: InteractDetail) {
    // await suspends until the response arrives; if it throws, setQrCode is not called.
    setQrCode(RxHttp.get("classInteract/getMpData").add("interactId", detail.interactId).toResponse<QrCode>().await())
}
