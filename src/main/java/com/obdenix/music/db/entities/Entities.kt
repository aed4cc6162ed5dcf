/*
 * Room tables for the music library: songs, artists and playlists keyed by string id. Two link
 * tables order artists within a song and songs within a playlist by position.
 */
package com.obdenix.music.db.entities

import androidx.room.Entity
import androidx.room.PrimaryKey
import java.time.LocalDateTime

@Entity(tableName = "song")
data class SongEntity(
    @PrimaryKey val id: String,
    val title: String,
    val duration: Int,
    val thumbnailUrl: String?,
    val albumName: String?,
    val isLocal: Boolean,
    val inLibrary: LocalDateTime?,
    val year: Int?,
)

@Entity(tableName = "artist")
data class ArtistEntity(
    @PrimaryKey val id: String,
    val name: String,
)

@Entity(tableName = "playlist")
data class PlaylistEntity(
    @PrimaryKey val id: String,
    val name: String,
    val bookmarkedAt: LocalDateTime?,
    val createdAt: LocalDateTime?,
    val lastUpdateTime: LocalDateTime?,
)

/**
 * The composite key lets a song link to each artist only once, so an ignored duplicate insert
 * keeps the first position.
 */
@Entity(tableName = "song_artist_map", primaryKeys = ["songId", "artistId"])
data class SongArtistMap(
    val songId: String,
    val artistId: String,
    val position: Int,
)

/**
 * The generated id lets the same song appear in a playlist more than once; id 0 tells Room to
 * assign one.
 */
@Entity(tableName = "playlist_song_map")
data class PlaylistSongMap(
    @PrimaryKey(autoGenerate = true) val id: Int = 0,
    val playlistId: String,
    val songId: String,
    val position: Int,
)
