package com.zalsalor.edu.AudioVideo

import com.zalsalor.edu.model.InteractDetail
import com.zalsalor.edu.model.QrCode

import rxhttp.wrapper.param.RxHttp
import rxhttp.wrapper.param.toResponse

internal suspend fun VideoHelper.loadQrCode(detail: InteractDetail) {
    val params =
        RxHttp.get("classInteract/getMpData").add("interactId", detail.interactId)
    val qrCodeRequest = params.toResponse<QrCode>()
    // Suspends until the response arrives; if await() throws, setQrCode is never called.
    setQrCode(qrCodeRequest.await())
}
