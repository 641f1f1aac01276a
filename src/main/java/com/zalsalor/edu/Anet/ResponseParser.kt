/*
 * Parses an HTTP response whose JSON body holds code, msg and data. A nonzero code becomes a
 * ParseException that carries that code and msg. Code 0 is the only success value, and then data
 * is converted with Gson to the target type.
 */
package com.zalsalor.edu.Anet

import com.google.gson.Gson
import com.google.gson.JsonParser
import okhttp3.Response
import rxhttp.wrapper.parse.ParseException
import rxhttp.wrapper.parse.Parser
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

open class ResponseParser<T> : Parser<T> {
    private val type: Type

    /**
     * Only a subclass can call this, e.g. object : ResponseParser<QrCode>() {}. That lets the type
     * argument be read from the generic superclass, here QrCode.
     */
    protected constructor() {
        type = (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0]
    }

    constructor(type: Type) {
        this.type = type
    }

    override fun onParse(response: Response): T {
        val body = JsonParser.parseString(response.body!!.string()).asJsonObject
        val code = body["code"].asInt
        // A missing msg gives an exception with a null message, which ErrorInfo then passes on as
        // errorMsg.
        if (code != 0) throw ParseException(code, body["msg"]?.asString)
        return Gson().fromJson(body["data"], type)
    }
}
