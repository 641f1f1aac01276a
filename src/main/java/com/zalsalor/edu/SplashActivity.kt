/*
 * A start-up screen with no layout. A stored token is checked through validateToken; otherwise
 * appInit runs.
 */
package com.zalsalor.edu

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.zalsalor.edu.presenter.LoginPresenter

class SplashActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val presenter = LoginPresenter(this)
        val token = AppCache.getMMKV()?.decodeString("token")
        // An empty stored string counts as no token, the same as null.
        if (token.isNullOrEmpty()) presenter.appInit() else presenter.validateToken(token)
    }
}
