/*
 * Maps a failure to a code and message: a ParseException keeps its own, and anything else, null
 * included, gets -999 and a fixed message.
 */
package com.zalsalor.edu.Anet

import rxhttp.wrapper.parse.ParseException

class ErrorInfo(throwable: Throwable?) {
    val errorCode = if (throwable is ParseException) throwable.errorCode else -999
    val errorMsg = if (throwable is ParseException) throwable.message else "网络连接失败,请重试"
}
