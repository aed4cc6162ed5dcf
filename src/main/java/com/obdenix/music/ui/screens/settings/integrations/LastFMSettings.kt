package com.obdenix.music.ui.screens.settings.integrations

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/** Contents that the Micro SD cards show inside their controls. */
object LastFMSettingsKt {
    /** The summary card's rescan button. */
    val scanButtonContent: @Composable RowScope.() -> Unit = { Text("Escanear de nuevo") }

    /** The label of the playlist name field. */
    val playlistNameLabel: @Composable () -> Unit = { Text("Nombre de la lista") }
}
