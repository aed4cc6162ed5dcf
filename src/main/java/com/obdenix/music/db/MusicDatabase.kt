/*
 * Defines the Room database over songs, artists, playlists and their link tables, with its DAO and
 * the converters that keep LocalDateTime as ISO text. MusicDatabase forwards every DAO call, so
 * callers use the database object directly. It also wraps Room's suspend transaction so that
 * several writes commit as one. The forwarded calls are blocking, so they must run off the main
 * thread.
 */
package com.obdenix.music.db

import androidx.room.Dao
import androidx.room.Database
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.RoomDatabase
import androidx.room.TypeConverter
import androidx.room.TypeConverters
import androidx.room.Upsert
import androidx.room.withTransaction as roomTransaction
import com.obdenix.music.db.entities.ArtistEntity
import com.obdenix.music.db.entities.PlaylistEntity
import com.obdenix.music.db.entities.PlaylistSongMap
import com.obdenix.music.db.entities.SongArtistMap
import com.obdenix.music.db.entities.SongEntity
import java.time.LocalDateTime

@Dao
interface DatabaseDao {
    @Query("SELECT * FROM song WHERE id = :id")
    fun song(id: String): SongEntity?

    @Upsert
    fun upsert(song: SongEntity)

    /**
     * IGNORE leaves any existing row with the same key untouched, so inserting an artist, playlist
     * or link again is a no-op rather than an error.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insert(artist: ArtistEntity)

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insert(playlist: PlaylistEntity)

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insert(map: SongArtistMap)

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insert(map: PlaylistSongMap)
}

class Converters {
    /**
     * The ISO-8601 text from toString parses back through LocalDateTime.parse, and null maps to
     * null both ways.
     */
    @TypeConverter
    fun fromDateTime(value: LocalDateTime?): String? = value?.toString()

    @TypeConverter
    fun toDateTime(value: String?): LocalDateTime? = value?.let(LocalDateTime::parse)
}

@Database(
    entities = [SongEntity::class, ArtistEntity::class, PlaylistEntity::class, SongArtistMap::class, PlaylistSongMap::class],
    version = 1,
    exportSchema = false,
)
@TypeConverters(Converters::class)
abstract class MusicDatabase : RoomDatabase() {
    abstract val dao: DatabaseDao

    /** Runs [block] in one transaction: its writes commit together or not at all. */
    suspend fun <R> withTransaction(block: suspend () -> R): R = roomTransaction(block)

    fun song(id: String) = dao.song(id)
    fun upsert(song: SongEntity) = dao.upsert(song)
    fun insert(artist: ArtistEntity) = dao.insert(artist)
    fun insert(playlist: PlaylistEntity) = dao.insert(playlist)
    fun insert(map: SongArtistMap) = dao.insert(map)
    fun insert(map: PlaylistSongMap) = dao.insert(map)
}
