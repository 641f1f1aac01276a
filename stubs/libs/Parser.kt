/* Replacement for RxHttp's Parser and ParseException (not served here). */
package rxhttp.wrapper.parse

import okhttp3.Response
import java.io.IOException

interface Parser<T> {
    fun onParse(response: Response): T
}

class ParseException(val errorCode: Int, message: String?) : IOException(message)
