/*
 * Captures the generic type List<VideoItem?>? so Gson can build clip lists from JSON.
 */
package com.fenvaro.videoplayer

import com.google.gson.reflect.TypeToken

import model.VideoItem

class ClipListTypeToken : TypeToken<List<VideoItem?>?>()
