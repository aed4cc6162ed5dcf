/*
 * Wraps a rescan as a no-argument function object for a button. Each call launches a new coroutine
 * in the given scope that runs MicroSdScanLambda over the shared scanning flag and summary state.
 */
package com.obdenix.music.ui.screens.settings

import android.content.Context
import androidx.compose.runtime.MutableState
import com.obdenix.music.ui.screens.settings.integrations.MicroSdScanLambda
import com.obdenix.music.utils.StorageScanSummary
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** The rescan button's action: scans the device's music again in [scope]. */
class UpdaterSettingsRescanLambda(
    @JvmField val scope: CoroutineScope,
    @JvmField val context: Context,
    @JvmField val isScanningSummary: MutableState<Boolean>,
    @JvmField val scanSummary: MutableState<StorageScanSummary?>
) : () -> Unit {
    override fun invoke() {
        scope.launch { MicroSdScanLambda(context, isScanningSummary, scanSummary).invoke() }
    }
}
