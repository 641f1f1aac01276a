/* Replacement for RxHttp's download Progress (not served here). */
package rxhttp.wrapper.entity

class Progress(val progress: Int)
