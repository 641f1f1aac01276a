/* Replacement for RxHttp's coroutine calls (not served here). */
package rxhttp

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async

interface Await<T> {
    suspend fun await(): T
}

fun <T> Await<T>.async(scope: CoroutineScope): Deferred<Result<T>> = scope.async { runCatching { await() } }

suspend fun <T> Deferred<Result<T>>.awaitResult() = await()
