/* Stand-in for GSYVideoPlayer (a video renderer, not rebuilt): a view that keeps the player's state only. */
package com.shuyu.gsyvideoplayer.video

import android.content.Context
import android.widget.FrameLayout

open class StandardGSYVideoPlayer(context: Context) : FrameLayout(context) {
    var url: String? = null
    var isPlaying = false
    var isIfCurrentIsFullscreen = false
    val currentPlayer get() = this

    init {
        setBackgroundColor(0xFF000000.toInt())
        setOnClickListener { isIfCurrentIsFullscreen = !isIfCurrentIsFullscreen }
    }

    /**
     * The cacheWithPlay and title arguments are ignored, unlike GSYVideoPlayer, which caches while
     * playing and shows the title.
     */
    fun setUp(url: String, cacheWithPlay: Boolean, title: String) {
        this.url = url
    }

    fun startPlayLogic() {
        isPlaying = url != null
    }

    fun onVideoPause() {
        isPlaying = false
    }

    fun onVideoResume() {
        isPlaying = url != null
    }

    fun release() {
        url = null
        isPlaying = false
    }
}
