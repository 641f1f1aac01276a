/*
 * A StandardGSYVideoPlayer subclass with no added behavior, used by both AudioHelper and
 * VideoHelper.
 */
package com.zalsalor.edu.AudioVideo

import android.content.Context
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer

class AudioAndVideoPlayer(context: Context) : StandardGSYVideoPlayer(context)
