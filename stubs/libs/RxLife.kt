/* Replacement for RxLife (not served here): subscriptions on the main thread, disposed when their owner is destroyed. */
package com.rxjava.rxlife

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableConverter
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Consumer

/**
 * This stub's Scope declares only onScopeStart, unlike RxLife's Scope, which also has onScopeEnd
 * for signalling that the subscription has finished.
 */
interface Scope {
    fun onScopeStart(d: Disposable)
}

open class BaseScope(owner: LifecycleOwner) : Scope, LifecycleEventObserver {
    private val disposables = CompositeDisposable()

    init {
        owner.lifecycle.addObserver(this)
    }

    override fun onScopeStart(d: Disposable) {
        disposables.add(d)
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (event == Lifecycle.Event.ON_DESTROY) disposables.dispose()
    }
}

class ObservableLife<T : Any>(private val upstream: Observable<T>, private val scope: Scope) {
    fun subscribe(onNext: Consumer<in T>, onError: Consumer<in Throwable>) =
        upstream.subscribe(onNext, onError).also { scope.onScopeStart(it) }
}

object RxLife {
    fun <T : Any> toMain(scope: Scope) =
        ObservableConverter<T, ObservableLife<T>> { ObservableLife(it.observeOn(AndroidSchedulers.mainThread()), scope) }
}
