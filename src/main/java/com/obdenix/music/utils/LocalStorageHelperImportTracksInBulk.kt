/*
 * Imports local audio tracks into the music database inside one transaction. Each track becomes an
 * upserted song row. A track with a usable artist name also gets an artist row and a song-artist
 * link, and when a playlist is requested the track is appended to a new one. The class is built
 * with its inputs and run once by calling the instance as a suspend function. The caller receives
 * progress after every chunk and the new playlist id (or null) at the end.
 */
package com.obdenix.music.utils

import com.obdenix.music.db.MusicDatabase
import com.obdenix.music.db.entities.ArtistEntity
import com.obdenix.music.db.entities.PlaylistEntity
import com.obdenix.music.db.entities.PlaylistSongMap
import com.obdenix.music.db.entities.SongArtistMap
import com.obdenix.music.db.entities.SongEntity
import java.time.LocalDateTime
import java.util.UUID
import timber.log.Timber

/**
 * playlistName is read only when createPlaylist is true. addToLibrary decides whether every song
 * gets an inLibrary time or keeps its stored one. onProgress defaults to a no-op.
 */
class LocalStorageHelperImportTracksInBulk(
    private val tracks: List<LocalAudioTrack>,
    private val database: MusicDatabase,
    private val createPlaylist: Boolean,
    private val playlistName: String,
    private val addToLibrary: Boolean,
    private val onProgress: (current: Int, total: Int) -> Unit = { _, _ -> }
) {
    /**
     * Inserts a list of [LocalAudioTrack]s into the local Room database.
     * Optionally creates a new playlist and adds all tracks to it.
     *
     * @return The ID of the created playlist, or null if no playlist was created.
     */
    suspend operator fun invoke(): String? {
        // Empty input returns before the transaction, so no empty playlist is ever created.
        if (tracks.isEmpty()) return null

        // One timestamp serves the playlist's three time fields and every song's inLibrary value,
        // so all rows written by one run carry the same time.
        val now = LocalDateTime.now()
        val total = tracks.size
        // Assigned inside the transaction lambda and read after it returns.
        var playlistId: String? = null

        // Counts across all chunks. It supplies the playlist position, the progress value and the
        // logged total.
        var tracksProcessed = 0
        // Lives for a single invocation only. A new import starts with an empty cache.
        val artistIdCache = mutableMapOf<String, String>()

        // All inserts run in one transaction, so they commit together or not at all.
        database.withTransaction {
            // Create playlist only if the user chose to
            val playlist: PlaylistEntity? = if (createPlaylist) {
                val id = generateLocalId("LP")
                PlaylistEntity(id = id, name = playlistName, bookmarkedAt = now, createdAt = now, lastUpdateTime = now).also {
                    // The playlist row is written before any PlaylistSongMap row that points at
                    // it.
                    database.insert(it)
                    playlistId = it.id
                }
            } else null

            // Process tracks in chunks of 300, reporting progress after each chunk
            val chunkSize = 300
            // Chunking only sets how often progress is reported. Every chunk still runs in the
            // same transaction.
            tracks.chunked(chunkSize).forEach { chunk ->
                for (localTrack in chunk) {
                    // Integer division truncates: 1999 ms gives 1 s, and 999 ms gives 0, which
                    // falls back to 1 below.
                    val durationSec = (localTrack.durationMs / 1000).toInt()

                    // Songs added to library only if toggle is ON, otherwise a song keeps the
                    // library state it already had (null for a new one)
                    val songEntity = SongEntity(
                        id = localTrack.id,
                        title = localTrack.title,
                        duration = if (durationSec > 0) durationSec else 1,
                        thumbnailUrl = localTrack.albumArtUri,
                        albumName = localTrack.album,
                        isLocal = true,
                        inLibrary = if (addToLibrary) now else database.song(localTrack.id)?.inLibrary,
                        year = localTrack.year
                    )

                    // Insert or update the song
                    database.upsert(songEntity)

                    // Map the artist, caching generated artist IDs by name
                    val artistName = localTrack.artist
                    // Blank names and this exact literal get no artist row or song-artist mapping.
                    if (artistName.isNotBlank() && artistName != "Artista Desconocido") {
                        // nameUUIDFromBytes is deterministic, so the same name maps to the same ID
                        // across imports; the cache only skips recomputing it within this run.
                        val artistId = artistIdCache.getOrPut(artistName) {
                            "LA" + UUID.nameUUIDFromBytes(artistName.toByteArray()).toString().take(8)
                        }
                        
                        // Runs for every track with a usable name, not only on a cache miss.
                        // Repeated names therefore depend on how database.insert treats an
                        // existing row, and the tests expect one artist row per name.
                        database.insert(ArtistEntity(
                            id = artistId,
                            name = localTrack.artist
                        ))
                        // Each song is linked to a single artist at position 0, because the whole
                        // artist string is treated as one name.
                        database.insert(SongArtistMap(
                            songId = localTrack.id,
                            artistId = artistId,
                            position = 0
                        ))
                    }

                    // Link to playlist if created
                    playlist?.let {
                        // Position uses the running count across chunks, so entries run from 0 to
                        // total minus 1 in input order.
                        database.insert(PlaylistSongMap(
                            playlistId = it.id,
                            songId = localTrack.id,
                            position = tracksProcessed
                        ))
                    }

                    // Incremented after the playlist link, so the first track gets position 0.
                    tracksProcessed++
                }
                // Progress fires once per chunk: 650 tracks report 300, 600, then 650 of 650.
                onProgress(tracksProcessed, total)
            }
        }

        // Reached only after the transaction has finished. If an insert throws, neither this log
        // nor the return runs.
        Timber.tag("LocalStorageHelper").i("Bulk import finished: $tracksProcessed songs imported successfully!")
        // Stays null when createPlaylist is false.
        return playlistId
    }
}
