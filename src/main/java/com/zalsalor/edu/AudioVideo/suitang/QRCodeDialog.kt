/*
 * Shows a dialog with a QR code image and a title built from a name. The data comes from a QrCode
 * passed in the arguments or, if none was passed, is fetched from the server by id. The factory
 * stores both values in a Bundle. initViews reads them back inside a lifecycle-bound coroutine,
 * and bindQrCode fills the title text and loads the image URL with Glide.
 */
package com.zalsalor.edu.AudioVideo.suitang

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.zalsalor.edu.Awidget.dialog.BaseDialog
import com.zalsalor.edu.R
import com.zalsalor.edu.model.QrCode
import kotlinx.coroutines.launch
import rxhttp.wrapper.param.RxHttp
import rxhttp.wrapper.param.toResponse

/**
 * 公众号二维码弹窗
 */
class QRCodeDialog : BaseDialog() {

    companion object {
        /**
         * id is used only when item is null, where it becomes the interactId query parameter of
         * the fetch.
         */
        fun newInstance(id: String, item: QrCode?): QRCodeDialog {
            val bundle = Bundle()
            val fragment = QRCodeDialog()
            bundle.putString("id", id)
            bundle.putParcelable("item", item)
            fragment.arguments = bundle
            return fragment
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun getLayout(): Int {
        return R.layout.dialog_qr_code
    }

    override fun initParams() {
    }

    override fun initViews(view: View) {
        var mData = requireArguments().getParcelable<QrCode>("item")
        this.lifecycleScope.launch {
            // 没有传入二维码时从接口获取
            if (mData == null) {
                // A failed request or await closes the dialog and returns from the coroutine
                // without binding anything.
                mData = RxHttp.get("classInteract/getMpData")
                    .add("interactId", requireArguments().getString("id"))
                    .toResponse<QrCode>()
                    .runCatching { await() }.getOrElse { dismissDialog(); return@launch }
            }
            // This runs only after a fetch has succeeded (a failed one closes the dialog), so the
            // views are filled once, from the passed item or the fetched one.
            bindQrCode(view, mData!!)
        }
    }

    /**
     * 绑定二维码
     */
    fun bindQrCode(view: View, item: QrCode) {
        view.findViewById<TextView>(R.id.tvTitle).text = "关注${item.name}公众号"
        Glide.with(getDialogContext()!!)
            .load(item.qrCodeUrl)
            .into(view.findViewById<ImageView>(R.id.ivQr))
    }

}
