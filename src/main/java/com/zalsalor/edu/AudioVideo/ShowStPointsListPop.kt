/*
 * Like DissStPointsListPop, binds one VideoHelper's mStPointsListPop as a mutable property
 * reference: get reads the field from the receiver and set writes it back.
 */
package com.zalsalor.edu.AudioVideo

import com.zalsalor.edu.AudioVideo.suitang.StPointsListPop

import kotlin.jvm.internal.MutablePropertyReference0Impl

internal class ShowStPointsListPop(helper: VideoHelper) : MutablePropertyReference0Impl(
    helper,
    VideoHelper::class.java,
    "mStPointsListPop",
    "getMStPointsListPop()Lcom/zalsalor/edu/AudioVideo/suitang/StPointsListPop;",
    0
) {
    override fun get(): Any? {
        return (this.receiver as VideoHelper).mStPointsListPop
    }

    /**
     * Writes straight to the live helper, so other readers of mStPointsListPop see the new popup
     * at once.
     */
    override fun set(value: Any?) {
        (this.receiver as VideoHelper).mStPointsListPop = value as StPointsListPop?
    }
}
