/*
 * Bundles one context with several app actions: the storage summary, a podcast subscribe error
 * toast chosen by the unsubscribe flag, and pass-throughs to the alarm store, music recognition
 * and account reset. Only the toast reads the flag. The summary joins a track scan with a check of
 * mounted removable volumes.
 */
package com.obdenix.music.utils

import android.content.Context
import android.os.Environment
import android.os.storage.StorageManager
import android.widget.Toast
import com.novasound.music.R
import com.obdenix.music.App
import com.obdenix.music.playback.alarm.MusicAlarmStore
import com.obdenix.music.recognition.MusicRecognitionService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import timber.log.Timber

class LocalStorageHelperGetStorageSummary(
    private val context: Context,
    private val unsubscribe: Boolean
) {
    /**
     * Scans local tracks and returns a summary of where they are stored.
     */
    suspend fun getStorageSummary(): StorageScanSummary {
        // Scan on the IO dispatcher so the caller's thread is not blocked while tracks are read.
        val allLocalTracks = withContext(Dispatchers.IO) { scanTracks(context) }
        // With 12 card tracks out of 50, phone becomes 38.
        val sdCard = allLocalTracks.count { it.isSdCard }
        // Every track not flagged as SD card counts as phone storage, so sdCard plus phone always
        // equals the total.
        val phone = allLocalTracks.size - sdCard
        var hasExternalStorage = false
        // A failed volume query is logged and leaves the flag false instead of failing the whole
        // summary.
        try {
            val storageManager = context.getSystemService(Context.STORAGE_SERVICE) as? StorageManager
            // A null manager, a null list or an empty list leaves the flag false.
            val volumes = storageManager?.storageVolumes
            if (volumes != null && volumes.isNotEmpty()) {
                // A volume counts only when it is both removable and mounted, so an ejected card
                // does not.
                hasExternalStorage = volumes.any { it.isRemovable && it.state == Environment.MEDIA_MOUNTED }
            }
        } catch (e: Exception) {
            Timber.tag("LocalStorageHelper").w(e, "Error checking storage volumes")
        }
        // A track found on the SD card shows removable storage exists, even if the volume query
        // failed or found none.
        if (sdCard > 0) hasExternalStorage = true

        return StorageScanSummary(
            totalTracks = allLocalTracks.size,
            sdCardTracks = sdCard,
            internalTracks = phone,
            hasExternalStorage = hasExternalStorage
        )
    }

    /**
     * Shows the error toast for a failed podcast subscribe or unsubscribe.
     */
    fun showSubscribeToast() {
        // When unsubscribe is true the unsubscribe message is shown, otherwise the subscribe one.
        val messageRes = if (unsubscribe) R.string.error_podcast_unsubscribe else R.string.error_podcast_subscribe
        // Toast.makeText needs a thread with a Looper, normally the main thread.
        Toast.makeText(context, messageRes, Toast.LENGTH_SHORT).show()
    }

    /** Loads the persisted alarms. */
    suspend fun loadAlarms() =
        MusicAlarmStore.load(context)

    /**
     * Runs music recognition.
     */
    suspend fun recognizeMusic() {
        // Recognition switches to IO itself and shows its own toast, so this is called from the
        // main thread.
        MusicRecognitionService.recognize(context)
    }

    /** Forgets the current account. */
    suspend fun forgetAccount() {
        // Clears only the account keys, and returns once the synchronous commit has finished.
        App.forgetAccount(context)
    }


}
