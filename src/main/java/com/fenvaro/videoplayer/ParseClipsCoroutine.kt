package com.fenvaro.videoplayer

import com.fenvaro.video.videoplayercore.player.VideoPlayerManager

import com.google.gson.Gson

import kotlinx.coroutines.CoroutineScope

import model.VideoItem

class ParseClipsCoroutine(private val json: String, private val playerManager: VideoPlayerManager) {
    suspend operator fun invoke(scope: CoroutineScope) {
        val type = ClipListTypeToken().type
        val clips = Gson().fromJson<List<VideoItem>>(json, type)
        // Gson returns null for empty input, and in that case the player's clips are left
        // unchanged.
        clips?.let {
            playerManager.updateClips(it)
        }
    }
}
