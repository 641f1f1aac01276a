/*
 * The login screen: btnWechat calls authWithWeChat, and the three links call showProtocol.
 */
package com.zalsalor.edu

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.zalsalor.edu.presenter.LoginPresenter

class LoginActivity : AppCompatActivity() {
    companion object {
        fun start(context: Context) = context.startActivity(Intent(context, LoginActivity::class.java))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        val presenter = LoginPresenter(this)
        findViewById<View>(R.id.btnWechat).setOnClickListener { presenter.authWithWeChat() }
        // The position in this list fixes the number passed: tvUserAgreement gets 1, tvPrivacy 2
        // and tvHelp 3. Reordering the list changes which protocol opens.
        listOf(R.id.tvUserAgreement, R.id.tvPrivacy, R.id.tvHelp).forEachIndexed { i, id ->
            findViewById<View>(id).setOnClickListener { presenter.showProtocol(i + 1) }
        }
    }
}
