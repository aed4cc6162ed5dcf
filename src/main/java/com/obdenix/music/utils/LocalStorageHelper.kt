/*
 * Turns the media store's music rows into LocalAudioTrack records and summarizes where they are
 * stored. scanTracks makes one blocking query across the external volumes. LocalStorageHelper
 * hands the summary to LocalStorageHelperGetStorageSummary, which runs that scan on IO.
 */
package com.obdenix.music.utils

import android.content.ContentUris
import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import java.util.UUID

/** Track counts of one scan: [sdCardTracks] plus [internalTracks] is [totalTracks]. */
data class StorageScanSummary(
    val totalTracks: Int,
    val sdCardTracks: Int,
    val internalTracks: Int,
    val hasExternalStorage: Boolean,
)

/** One music file found in the device's media store. */
data class LocalAudioTrack(
    val id: String,
    val title: String,
    val artist: String,
    val album: String?,
    val durationMs: Long,
    val albumArtUri: String?,
    val year: Int?,
    val isSdCard: Boolean,
)

object LocalStorageHelper {
    /**
     * The false flag only affects showSubscribeToast, which getStorageSummary never calls.
     */
    suspend fun getStorageSummary(context: Context): StorageScanSummary =
        LocalStorageHelperGetStorageSummary(context, false).getStorageSummary()
}

/** A new local id: [prefix] followed by a random unique suffix. */
fun generateLocalId(prefix: String): String = prefix + UUID.randomUUID().toString()

/**
 * An album's art URI is this base with the album id appended as the last path segment.
 */
private val albumArtBase = Uri.parse("content://media/external/audio/albumart")

/**
 * Reads every music track of all external volumes from the media store. A track on any volume
 * other than the primary one lies on a removable card.
 */
fun scanTracks(context: Context): List<LocalAudioTrack> {
    // Columns are read by index in this order: 0 id, 1 title, 2 artist, 3 album, 4 album id, 5
    // duration, 6 year, 7 volume. Reordering the array breaks every getter below.
    val projection = arrayOf(
        MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST,
        MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.ALBUM_ID, MediaStore.Audio.Media.DURATION,
        MediaStore.Audio.Media.YEAR, MediaStore.Audio.Media.VOLUME_NAME,
    )
    val tracks = mutableListOf<LocalAudioTrack>()
    // Keeps only rows whose IS_MUSIC is not 0, sorted by title; a null cursor yields an empty
    // list.
    context.contentResolver.query(
        MediaStore.Audio.Media.getContentUri(MediaStore.VOLUME_EXTERNAL), projection,
        "${MediaStore.Audio.Media.IS_MUSIC} != ?", arrayOf("0"), MediaStore.Audio.Media.TITLE,
    )?.use { c ->
        while (c.moveToNext()) {
            // A null, blank or media-store unknown artist is replaced by a fixed placeholder name.
            val artist = c.getString(2)
            tracks += LocalAudioTrack(
                id = "local_${c.getLong(0)}",
                title = c.getString(1) ?: "",
                artist = if (artist.isNullOrBlank() || artist == MediaStore.UNKNOWN_STRING) "Artista Desconocido" else artist,
                album = c.getString(3),
                durationMs = c.getLong(5),
                albumArtUri = if (c.isNull(4)) null else ContentUris.withAppendedId(albumArtBase, c.getLong(4)).toString(),
                year = if (c.isNull(6)) null else c.getInt(6),
                isSdCard = c.getString(7).let { it != null && it != MediaStore.VOLUME_EXTERNAL_PRIMARY },
            )
        }
    }
    return tracks
}
