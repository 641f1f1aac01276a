/*
 * Drives one player from JSON commands sent by the web page and ties it to a lifecycle. The player
 * is paused when the owner pauses and released when it is destroyed. The player is built from the
 * web view's context, and this class never adds it to any layout.
 */
package com.zalsalor.edu.AudioVideo

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.google.gson.JsonParser
import com.just.agentweb.AgentWeb

class AudioHelper(agentWeb: AgentWeb, lifecycle: Lifecycle) : DefaultLifecycleObserver {
    internal val player = AudioAndVideoPlayer(agentWeb.webCreator.webView.context)

    init {
        lifecycle.addObserver(this)
    }

    /**
     * The JSON needs an action field, and play also needs url. Unknown actions are ignored, and a
     * missing action field throws.
     */
    fun handleAudioAction(json: String) {
        val data = JsonParser.parseString(json).asJsonObject
        when (data["action"].asString) {
            "play" -> {
                // The second argument to setUp enables caching while playing. The title stays
                // empty.
                player.setUp(data["url"].asString, true, "")
                player.startPlayLogic()
            }
            "pause" -> player.onVideoPause()
            "resume" -> player.onVideoResume()
            "stop" -> player.release()
        }
    }

    override fun onPause(owner: LifecycleOwner) = player.onVideoPause()

    override fun onDestroy(owner: LifecycleOwner) = player.release()
}
