/*
 * UI tests of the micro SD import screen backed by FakeMediaStore. Each test installs the fake
 * provider, adds audio rows, grants or withholds the audio permission, opens the screen from the
 * start entry and waits for the summary. Scans can be held open through the provider's gate to
 * expose the spinner and in-progress states. Import results are read from the app's own database
 * with raw SQL.
 */
package com.obdenix.music

import android.Manifest
import androidx.compose.ui.semantics.ProgressBarRangeInfo
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasProgressBarRangeInfo
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import com.novasound.music.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.Semaphore

@RunWith(RobolectricTestRunner::class)
class MicroSdImportTest {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    @Before
    fun setUp() {
        // Runs before each test, so the provider is registered before the screen is opened and
        // scans these rows.
        FakeMediaStore.install()
    }

    @After
    fun openGate() { FakeMediaStore.gate = null }

    /**
     * Rows get ids 1 to 6 in this order. Row 5 is not music, which leaves five tracks, two on the
     * SD card (Brisa, Cima) and three internal.
     */
    private fun addLibrary() {
        FakeMediaStore.add("Alba", "Lía", sdCard = false)
        FakeMediaStore.add("Brisa", "Lía", sdCard = true)
        FakeMediaStore.add("Cima", "<unknown>", sdCard = true)
        FakeMediaStore.add("Duna", "Mar", sdCard = false)
        FakeMediaStore.add("Tono de aviso", "Sistema", sdCard = false, music = false)
        FakeMediaStore.add("Faro", "Mar", sdCard = false)
    }

    /**
     * Polls for up to ten seconds until some node shows the text.
     */
    private fun waitFor(text: String) =
        compose.waitUntil(10_000) { compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    /** The summary's counts, each before its label. */
    private fun counts(): List<String> {
        // Takes every text node in tree order, then the six strings from the one just before
        // "Totales" to four after it. This relies on each count sitting directly before its label.
        val texts = compose.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.Text)).fetchSemanticsNodes()
            .map { it.config[SemanticsProperties.Text].joinToString() }
        return texts.indexOf("Totales").let { texts.subList(it - 1, it + 5) }
    }

    private fun openScreen() {
        // Granted before opening, so the screen scans at once instead of asking.
        shadowOf(compose.activity.application).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO)
        compose.onNodeWithText(compose.activity.getString(R.string.home_micro_sd)).performClick()
        waitFor("Totales")
    }

    /**
     * Scrolls first, since lower switches may be off screen in the default window.
     */
    private fun switch(index: Int) = compose.onAllNodes(isToggleable())[index].performScrollTo().performClick()

    private fun sql(query: String): List<String> =
        (compose.activity.application as App).database.openHelper.readableDatabase.query(query).use { c ->
            buildList { while (c.moveToNext()) add(List(c.columnCount) { c.getString(it) }.joinToString("|")) }
        }

    /**
     * A zero-permit semaphore, so every query blocks until the test calls release.
     */
    private fun blockScans() = Semaphore(0).also { FakeMediaStore.gate = it }

    @Test
    fun showsTheCountsAndRescansWithASpinner() {
        addLibrary()
        openScreen()
        // The non-music row is left out of the counts: 5 total, 2 on SD, 3 internal.
        assertEquals(listOf("5", "Totales", "2", "En Micro SD", "3", "Internas"), counts())
        val gate = blockScans()
        FakeMediaStore.add("Eco", "Mar", sdCard = false)
        compose.onNodeWithText("Escanear de nuevo").performClick()
        // While the scan is blocked, an indeterminate progress indicator replaces the rescan
        // button.
        compose.onNode(hasProgressBarRangeInfo(ProgressBarRangeInfo.Indeterminate)).assertExists()
        compose.onNodeWithText("Escanear de nuevo").assertDoesNotExist()
        gate.release()
        // Eco is internal, so after release the counts become 6 total, 2 on SD and 4 internal.
        waitFor("6")
        assertEquals(listOf("6", "Totales", "2", "En Micro SD", "4", "Internas"), counts())
        compose.onNodeWithText("Escanear de nuevo").assertExists()
    }

    @Test
    fun withoutThePermissionItAsksForItThenScans() {
        addLibrary()
        compose.onNodeWithText(compose.activity.getString(R.string.home_micro_sd)).performClick()
        compose.waitForIdle()
        // Without permission, opening the screen requests READ_MEDIA_AUDIO alone and shows no
        // summary.
        val request = shadowOf(compose.activity).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.READ_MEDIA_AUDIO), request.requestedPermissions.toList())
        compose.onNodeWithText("Totales").assertDoesNotExist()
        shadowOf(compose.activity.application).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO)
        // 0 is PackageManager.PERMISSION_GRANTED. Delivering the result lets the screen scan and
        // show the summary.
        compose.activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(0))
        waitFor("Totales")
    }

    @Test
    fun withNoMusicTheSdRowIsHiddenAndImportDisabled() {
        // With an empty store, the SD-only row is hidden and the import button for 0 songs is
        // disabled.
        openScreen()
        compose.onNodeWithText("Solo canciones de la Micro SD").assertDoesNotExist()
        compose.onNodeWithText("Importar 0 canciones").assertIsNotEnabled()
    }

    @Test
    fun importsEveryTrackIntoTheLibrary() {
        addLibrary()
        openScreen()
        compose.onNodeWithText("Importar 5 canciones").performScrollTo().performClick()
        waitFor("Importación completada")
        // local_5 is absent because the non-music row is never imported, and every imported song
        // is in the library.
        assertEquals(
            listOf("local_1|Alba|1", "local_2|Brisa|1", "local_3|Cima|1", "local_4|Duna|1", "local_6|Faro|1"),
            sql("SELECT id, title, inLibrary IS NOT NULL FROM song ORDER BY id")
        )
        assertEquals(listOf("Lía", "Mar"), sql("SELECT name FROM artist ORDER BY name"))
        // Cima (local_3) ends up with no artist link.
        assertEquals(listOf("local_1|Lía", "local_2|Lía", "local_4|Mar", "local_6|Mar"),
            sql("SELECT songId, name FROM song_artist_map JOIN artist ON artist.id = artistId ORDER BY songId"))
        assertEquals(listOf("0"), sql("SELECT COUNT(*) FROM playlist"))
        compose.onNodeWithText("5 canciones importadas").assertExists()
        compose.onNodeWithText("Lista de reproducción creada").assertDoesNotExist()
        compose.onNodeWithText("Listo").performScrollTo().performClick()
        compose.onNodeWithText(compose.activity.getString(R.string.home_wrapped)).assertExists()
    }

    @Test
    fun importsTheSdTracksIntoANewPlaylistOutsideTheLibrary() {
        addLibrary()
        openScreen()
        // The playlist name field exists only after the create-playlist switch is turned on.
        compose.onNodeWithText("Nombre de la lista").assertDoesNotExist()
        switch(0) // SD only
        switch(1) // add to library: off
        switch(2) // create playlist
        compose.onNode(hasSetTextAction()).performTextReplacement("Viaje")
        compose.onNodeWithText("Viaje").assertExists()
        // Closing the gate before importing keeps the in-progress text on screen until release.
        val gate = blockScans()
        compose.onNodeWithText("Importar 2 canciones").performScrollTo().performClick()
        waitFor("Importando canciones…")
        gate.release()
        waitFor("Importación completada")
        // Only the two SD rows are imported, and with the library switch off neither gets an
        // inLibrary value.
        assertEquals(listOf("local_2|0", "local_3|0"), sql("SELECT id, inLibrary IS NOT NULL FROM song ORDER BY id"))
        // Playlist positions follow the order of the imported rows: local_2 at 0, local_3 at 1.
        assertEquals(listOf("Viaje|local_2|0", "Viaje|local_3|1"), sql(
            "SELECT name, songId, position FROM playlist_song_map JOIN playlist ON playlist.id = playlistId ORDER BY position"
        ))
        compose.onNodeWithText("2 canciones importadas").assertExists()
        compose.onNodeWithText("Lista de reproducción creada").assertExists()
    }
}
