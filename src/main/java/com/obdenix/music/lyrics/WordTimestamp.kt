package com.obdenix.music.lyrics

/** One sung word of a lyric line; times are in seconds from the line's start. */
data class WordTimestamp(
    val text: String,
    val startTime: Double,
    val endTime: Double,
    val hasTrailingSpace: Boolean,
)
