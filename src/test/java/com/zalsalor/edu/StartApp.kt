package com.zalsalor.edu

import android.widget.TextView
import org.junit.Test
import org.robolectric.Robolectric

/** The app's start, not a test: start-up against the backend replacement, printing the screen or dialog it reached. */
class StartApp : AppTest() {
    @Test
    fun start() {
        println("backend: ${server.url}")
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        waitFor { splash.isFinishing || dialog() != null }
        val next = nextActivity()?.component?.shortClassName
        println(if (next != null) "screen: $next" else "dialog: ${dialog()!!.findViewById<TextView>(R.id.tvContent).text}")
    }
}
