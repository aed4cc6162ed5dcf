/*
 * Serves as the import button's action. It launches one coroutine that resets progress and scans
 * tracks on IO, keeping only removable-card tracks when sdOnly is set. It then runs the bulk
 * importer and publishes progress and the resulting playlist id through the shared Compose states.
 */
package com.obdenix.music.ui.component

import android.content.Context
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.obdenix.music.db.MusicDatabase
import com.obdenix.music.utils.LocalStorageHelperImportTracksInBulk
import com.obdenix.music.utils.scanTracks
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The import button's action: reads the device's tracks (only the Micro SD ones when [sdOnly] is
 * on), imports them with the chosen options and reports progress, count and playlist id.
 */
class SettingsSleepTimerDialogImportAction(
    @JvmField val scope: CoroutineScope,
    @JvmField val context: Context,
    @JvmField val database: MusicDatabase,
    @JvmField val isImporting: MutableState<Boolean>,
    @JvmField val importProgress: MutableFloatState,
    @JvmField val processedCount: MutableIntState,
    @JvmField val importCompleted: MutableState<Boolean>,
    @JvmField val sdOnly: MutableState<Boolean>,
    @JvmField val importedCount: MutableIntState,
    @JvmField val addToLibrary: MutableState<*>,
    @JvmField val createPlaylist: MutableState<*>,
    @JvmField val playlistName: MutableState<*>,
    @JvmField val importResult: MutableState<*>
) : () -> Unit {
    /**
     * The options arrive as MutableState<*> and are cast back to Boolean, String and String?. A
     * state holding another type throws ClassCastException inside the coroutine.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        scope.launch {
            isImporting.value = true
            importProgress.floatValue = 0f
            processedCount.intValue = 0
            val tracks = withContext(Dispatchers.IO) {
                // sdOnly is read once here, so toggling it during an import does not change this
                // run's track list.
                scanTracks(context).filter { !sdOnly.value || it.isSdCard }
            }
            // Set before importing so the progress card can show processed out of this total.
            importedCount.intValue = tracks.size
            val playlistId = LocalStorageHelperImportTracksInBulk(
                tracks, database,
                createPlaylist = createPlaylist.value as Boolean,
                playlistName = playlistName.value as String,
                addToLibrary = addToLibrary.value as Boolean,
            ) { current, total ->
                processedCount.intValue = current
                // For example, 30 processed of 120 gives 0.25 on the bar.
                importProgress.floatValue = current.toFloat() / total
            }()
            (importResult as MutableState<String?>).value = playlistId
            isImporting.value = false
            // Set last, after isImporting clears, so the completion state appears only once the
            // playlist id is stored.
            importCompleted.value = true
        }
    }
}
