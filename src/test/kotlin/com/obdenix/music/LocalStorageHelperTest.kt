/*
 * Robolectric tests for the storage helper and for bulk import. The helper tests cover the
 * subscribe and unsubscribe toast text, alarms loaded from a JSON file in filesDir, and removing
 * the account keys from preferences. The import tests run against an in-memory Room database and
 * read the results back with raw SQL.
 */
package com.obdenix.music

import android.app.Application
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import com.novasound.music.R
import com.obdenix.music.constants.AccountKeys
import com.obdenix.music.constants.LyricsGlowEffectKey
import com.obdenix.music.db.MusicDatabase
import com.obdenix.music.playback.alarm.MusicAlarm
import com.obdenix.music.utils.LocalAudioTrack
import com.obdenix.music.utils.LocalStorageHelperGetStorageSummary
import com.obdenix.music.utils.LocalStorageHelperImportTracksInBulk
import com.obdenix.music.utils.preferences
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class LocalStorageHelperTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    /**
     * Built with false. The first test shows that true as the second argument switches the toast
     * to the unsubscribe message.
     */
    private val helper = LocalStorageHelperGetStorageSummary(app, false)

    @Test
    fun theToastNamesTheFailedSubscribeOrUnsubscribe() {
        helper.showSubscribeToast()
        assertEquals(app.getString(R.string.error_podcast_subscribe), ShadowToast.getTextOfLatestToast())
        LocalStorageHelperGetStorageSummary(app, true).showSubscribeToast()
        assertEquals(app.getString(R.string.error_podcast_unsubscribe), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun storedAlarmsComeBackAndNoneWhenNothingIsStored() = runBlocking {
        // With no alarms file, loading yields an empty list rather than failing.
        assertEquals(emptyList<MusicAlarm>(), helper.loadAlarms())
        File(app.filesDir, "music_alarms.json").writeText(
            """[{"id":1,"hour":7,"minute":30,"enabled":true},{"id":2,"hour":22,"minute":5,"enabled":false}]"""
        )
        assertEquals(listOf(MusicAlarm(1, 7, 30, true), MusicAlarm(2, 22, 5, false)), helper.loadAlarms())
    }

    @Test
    fun forgetAccountRemovesTheAccountAndKeepsTheRest() = runBlocking {
        // commit writes synchronously, so every account key and the unrelated glow key are stored
        // before forgetAccount runs.
        app.preferences.edit().apply { AccountKeys.forEach { putString(it, "ana") } }.putBoolean(LyricsGlowEffectKey, true).commit()
        helper.forgetAccount()
        // Only the glow key survives, so every AccountKeys entry must have been removed.
        assertEquals(setOf(LyricsGlowEffectKey), app.preferences.all.keys)
    }

    /**
     * JUnit builds a new test instance per test, so each test gets a fresh empty database.
     */
    private val db = Room.inMemoryDatabaseBuilder(app, MusicDatabase::class.java).build()

    /**
     * Each row becomes its column values as strings joined with a bar, for example "local_1|T1|1".
     */
    private fun sql(query: String): List<String> = db.openHelper.readableDatabase.query(query).use { c ->
        buildList { while (c.moveToNext()) add(List(c.columnCount) { c.getString(it) }.joinToString("|")) }
    }

    /**
     * Song ids are "local_" plus id, so ordering by id compares strings.
     */
    private fun track(id: Int, artist: String = "Lía", durationMs: Long = 200_000, title: String = "T$id") =
        LocalAudioTrack("local_$id", title, artist, "Álbum", durationMs, null, 2024, false)

    private fun import(
        tracks: List<LocalAudioTrack>, playlist: Boolean = false, library: Boolean = true,
        onProgress: (Int, Int) -> Unit = { _, _ -> },
    ) = runBlocking { LocalStorageHelperImportTracksInBulk(tracks, db, playlist, "Todo", library, onProgress)() }

    @Test
    fun progressComesOncePerChunkAndThePlaylistKeepsTheInputOrder() {
        val progress = mutableListOf<Pair<Int, Int>>()
        // Ids run from 649 down to 0, so the positions check input order and not id order.
        val tracks = List(650) { track(649 - it) }
        val playlistId = import(tracks, playlist = true) { current, total -> progress += current to total }
        // 650 tracks in chunks of 300 give three progress calls.
        assertEquals(listOf(300 to 650, 600 to 650, 650 to 650), progress)
        assertTrue(playlistId!!.startsWith("LP"))
        assertEquals(tracks.mapIndexed { i, t -> "${t.id}|$i" },
            sql("SELECT songId, position FROM playlist_song_map WHERE playlistId = '$playlistId' ORDER BY position"))
    }

    @Test
    fun durationsRoundDownToAtLeastASecondAndArtistsAreSharedOrSkipped() {
        import(listOf(track(1, durationMs = 999), track(2), track(3, "Artista Desconocido"), track(4, " ")))
        import(listOf(track(2, durationMs = 61_999, title = "Nuevo")))
        assertEquals(listOf("local_1|T1|1", "local_2|Nuevo|61", "local_3|T3|200", "local_4|T4|200"),
            sql("SELECT id, title, duration FROM song ORDER BY id"))
        assertEquals(listOf("Lía"), sql("SELECT name FROM artist"))
        assertEquals(listOf("local_1", "local_2"), sql("SELECT songId FROM song_artist_map ORDER BY songId"))
    }

    @Test
    fun importingWithoutTheLibraryKeepsSongsThatAreAlreadyInIt() {
        import(listOf(track(1)))
        import(listOf(track(1), track(2)), library = false)
        // Song 1 keeps the inLibrary set by the first import, while the new song 2 stays null
        // because the second import passes library false.
        assertEquals(listOf("local_1|1", "local_2|0"), sql("SELECT id, inLibrary IS NOT NULL FROM song ORDER BY id"))
    }

    @Test
    fun noTracksCreateNoPlaylist() {
        assertNull(import(emptyList(), playlist = true))
        // Empty input returns null before the transaction, so no playlist row exists.
        assertEquals(listOf("0"), sql("SELECT COUNT(*) FROM playlist"))
    }
}
