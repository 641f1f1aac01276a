package com.zalsalor.edu

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.robolectric.Robolectric

/** The app's start, not a test: start-up against the backend replacement, printing the screen or dialog it reached. */
class StartApp : AppTest() {
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun start() {
        println("backend: ${server.url}")
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        waitFor { splash.isFinishing || dialog() != null }
        val next = nextActivity()
        if (next == null) return println("dialog: ${texts(dialog()!!.window!!.decorView)}")
        @Suppress("UNCHECKED_CAST")
        val screen = Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<Activity>, next).setup().get()
        println("screen: ${screen.javaClass.simpleName} ${texts(screen.window.decorView)}")
    }
}
