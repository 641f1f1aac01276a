/*
 * Lets error callbacks take an ErrorInfo instead of the raw Throwable, because accept wraps every
 * failure before it reaches onError.
 */
package com.zalsalor.edu.Anet

import io.reactivex.rxjava3.functions.Consumer

interface OnError : Consumer<Throwable> {
    override fun accept(t: Throwable) = onError(ErrorInfo(t))

    fun onError(info: ErrorInfo?)
}
