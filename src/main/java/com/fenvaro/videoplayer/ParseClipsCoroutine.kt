package com.fenvaro.videoplayer

import com.fenvaro.video.videoplayercore.player.VideoPlayerManager

import com.google.gson.Gson

import kotlinx.coroutines.CoroutineScope

import model.VideoItem

class ParseClipsCoroutine(private val json: String, private val helper: VideoPlayerManager) {
    suspend operator fun invoke(scope: CoroutineScope) {
        val type = ClipListTypeToken().type
        val clips = Gson().fromJson<List<VideoItem>>(json, type)
        // Gson returns null for empty input, and in that case the helper's clips are left
        // unchanged.
        clips?.let {
            helper.updateClips(it)
        }
    }
}
