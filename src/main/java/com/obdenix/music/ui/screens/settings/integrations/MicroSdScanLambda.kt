/*
 * Marks a storage scan as running, computes the storage summary on the IO dispatcher, then
 * publishes the result and clears the running flag.
 */
package com.obdenix.music.ui.screens.settings.integrations

import android.content.Context
import androidx.compose.runtime.MutableState
import com.obdenix.music.utils.LocalStorageHelper
import com.obdenix.music.utils.StorageScanSummary
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class MicroSdScanLambda(
    @JvmField val context: Context,
    @JvmField val isScanningSummary: MutableState<Boolean>,
    @JvmField val scanSummary: MutableState<StorageScanSummary?>
) {
    suspend fun invoke() {
        isScanningSummary.value = true
        val summary = withContext(Dispatchers.IO) {
            LocalStorageHelper.getStorageSummary(context)
        }
        // Runs on the caller's context after withContext returns; if getStorageSummary throws,
        // neither assignment runs and isScanningSummary stays true.
        scanSummary.value = summary
        isScanningSummary.value = false
    }
}
