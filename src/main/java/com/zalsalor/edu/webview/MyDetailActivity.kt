/*
 * Hosts a single WebFragment for the url extra, placed directly into the window's content frame
 * with no layout. start puts the url into the intent. A missing url throws.
 */
package com.zalsalor.edu.webview

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.zalsalor.edu.webview.fragment.WebFragment

class MyDetailActivity : AppCompatActivity() {
    companion object {
        fun start(context: Context, url: String) =
            context.startActivity(Intent(context, MyDetailActivity::class.java).putExtra("url", url))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // android.R.id.content is the window's own content container, so no layout file is needed.
        supportFragmentManager.beginTransaction()
            .add(android.R.id.content, WebFragment.create(intent.getStringExtra("url")!!)).commit()
    }
}
