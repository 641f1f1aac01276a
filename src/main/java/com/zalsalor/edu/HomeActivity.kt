/*
 * Builds the bottom-tab home screen from the JSON tab list saved under "tab". Each entry gets one
 * WebFragment and one equal-width text tab. All fragments are added at once and switched with show
 * and hide, so every page keeps its state. showTab colors the selected tab with the theme color
 * and the others gray.
 */
package com.zalsalor.edu

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.google.gson.Gson
import com.zalsalor.edu.model.BottomTabModel
import com.zalsalor.edu.webview.fragment.WebFragment

class HomeActivity : AppCompatActivity() {
    companion object {
        fun start(context: Context) = context.startActivity(Intent(context, HomeActivity::class.java))
    }

    private lateinit var fragments: List<WebFragment>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)
        // A missing value parses as an empty array. That gives no fragments and no tabs, and
        // showTab(0) then commits an empty transaction.
        val tabs = Gson().fromJson(AppCache.getMMKV()?.decodeString("tab") ?: "[]", Array<BottomTabModel>::class.java)
        fragments = tabs.map { WebFragment.createWithBackOption(it.url, false) }
        val transaction = supportFragmentManager.beginTransaction()
        fragments.forEach { transaction.add(R.id.container, it) }
        // commitNow makes the fragments present before showTab's own transaction hides them.
        transaction.commitNow()
        tabs.forEachIndexed { i, tab ->
            findViewById<LinearLayout>(R.id.tabBar).addView(TextView(this).apply {
                text = tab.name
                gravity = Gravity.CENTER
                setOnClickListener { showTab(i) }
            }, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f))
        }
        // The app starts on the first tab, and every other fragment is hidden.
        showTab(0)
    }

    /**
     * Relies on the i-th tab bar child matching the i-th fragment, as both were built in the same
     * order in onCreate.
     */
    private fun showTab(index: Int) {
        val transaction = supportFragmentManager.beginTransaction()
        fragments.forEachIndexed { i, fragment ->
            if (i == index) transaction.show(fragment) else transaction.hide(fragment)
            (findViewById<LinearLayout>(R.id.tabBar).getChildAt(i) as TextView)
                .setTextColor(if (i == index) getColor(R.color.app_theme_color) else Color.GRAY)
        }
        transaction.commit()
    }
}
