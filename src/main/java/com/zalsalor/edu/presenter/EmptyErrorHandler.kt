/*
 * Error callback that ignores every failure, for requests whose errors need no response.
 */
package com.zalsalor.edu.presenter

import com.zalsalor.edu.Anet.ErrorInfo
import com.zalsalor.edu.Anet.OnError

object EmptyErrorHandler : OnError {
    override fun onError(info: ErrorInfo?) {
    }
}
