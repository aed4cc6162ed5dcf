package com.obdenix.music.utils

import android.content.Context
import android.widget.Toast
import com.novasound.music.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class LocalStorageHelperGetStorageSummary(
    private val context: Context,
    private var label: Boolean
) {
    /**
     * Scans local tracks and returns a summary of where they are stored.
     */
    suspend fun getStorageSummary(): StorageScanSummary {
        // Scan on the IO dispatcher so the caller's thread is not blocked while tracks are read.
        val allLocalTracks = withContext(Dispatchers.IO) { scanTracks(context) }
        val sdCard = allLocalTracks.count { it.isSdCard }
        // Every track not flagged as SD card counts as phone storage, so sdCard plus phone always
        // equals the total.
        val phone = allLocalTracks.size - sdCard
        var hasExternalStorage = false
        // A failed volume query is logged and leaves the flag false instead of failing the whole
        // summary.
        try {
            val storageManager = context.getSystemService(android.content.Context.STORAGE_SERVICE) as? android.os.storage.StorageManager
            val volumes = storageManager?.storageVolumes
            if (volumes != null && volumes.isNotEmpty()) {
                hasExternalStorage = volumes.any { it.isRemovable && it.state == android.os.Environment.MEDIA_MOUNTED }
            }
        } catch (e: Exception) {
            timber.log.Timber.tag("LocalStorageHelper").w(e, "Error checking storage volumes")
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
        // When label is true the unsubscribe message is shown, otherwise the subscribe one.
        val messageRes = if (label) R.string.error_podcast_unsubscribe else R.string.error_podcast_subscribe
        Toast.makeText(context, messageRes, Toast.LENGTH_SHORT).show()
    }

    /** Loads the persisted alarms. */
    suspend fun loadAlarms() =
        com.obdenix.music.playback.alarm.MusicAlarmStore.load(context)

    /**
     * Runs music recognition.
     */
    suspend fun recognizeMusic() {
        com.obdenix.music.recognition.MusicRecognitionService.recognize(context)
    }

    /** Forgets the current account. */
    suspend fun forgetAccount() {
        com.obdenix.music.App.forgetAccount(context)
    }


}
