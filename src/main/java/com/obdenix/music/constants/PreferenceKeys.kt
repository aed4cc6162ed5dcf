/*
 * Names the preference keys the app reads and writes, and the lyric animation styles.
 */
package com.obdenix.music.constants

/**
 * A style is stored by its constant's name and read back with valueOf, so names must stay exact.
 */
enum class LyricsAnimationStyle { NONE, FADE, GLOW, SLIDE, KARAOKE, APPLE }

const val LyricsAnimationStyleKey = "lyricsAnimationStyle"
const val LyricsGlowEffectKey = "lyricsGlowEffect"
const val AdaptiveLyricsColorKey = "adaptiveLyricsColor"
const val MultiSingerColorKey = "multiSingerColor"
const val RecognitionServerUrlKey = "recognitionServerUrl"

/** The keys under which the signed-in account is kept. */
val AccountKeys = listOf("accountName", "accountEmail", "accountCookie")
