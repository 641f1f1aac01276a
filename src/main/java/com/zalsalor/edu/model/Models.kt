/*
 * Data classes for server JSON. The @Parcelize ones can travel in fragment argument bundles.
 */
package com.zalsalor.edu.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

data class InteractDetail(val interactId: String)

@Parcelize
data class QrCode(val name: String?, val qrCodeUrl: String?) : Parcelable

/**
 * Type 2 marks an item that PointsHelper routes to buyInfo. paperList holds the questions that
 * StPointsQuestionDialog reads by index.
 */
@Parcelize
data class ItemContent(val id: String, val title: String?, val type: Int, val paperList: ArrayList<PaperDetail>) : Parcelable

/**
 * StPointsAnswerAdapter changes answer and selectedOptions in place.
 */
@Parcelize
data class PaperDetail(
    val title: String?,
    val options: ArrayList<String>,
    var answer: String?,
    val selectedOptions: ArrayList<String>
) : Parcelable

data class TokenModel(val token: String)

data class UpdateModel(val type: Int, val content: String?, val url: String)

data class ProtocolModel(val useProtocol: String?, val privacyProtocol: String?)

data class BottomTabModel(val name: String, val url: String)
