/*
 * Draws the start screen as a centered column of buttons. Two buttons navigate by route to the
 * Micro SD and Wrapped destinations, and the third opens the lyrics style dialog. The chosen style
 * lives in preferences as the enum constant's name.
 */
package com.obdenix.music.ui.screens.home

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import com.novasound.music.R
import com.obdenix.music.constants.LyricsAnimationStyle
import com.obdenix.music.constants.LyricsAnimationStyleKey
import com.obdenix.music.ui.screens.settings.KaraokeStylePreviewDialog
import com.obdenix.music.utils.rememberPreference

/** The start screen: leads to the Micro SD import, the lyrics style dialog and the Wrapped screen. */
@Composable
fun HomeScreen(navController: NavHostController) {
    // Defaults to APPLE when nothing is stored. The pair destructures into the current name and a
    // setter that receives the new style's name.
    val (styleName, onStyleNameChange) = rememberPreference(LyricsAnimationStyleKey, LyricsAnimationStyle.APPLE.name)
    // rememberSaveable keeps the dialog open across configuration changes such as rotation.
    var showStyleDialog by rememberSaveable { mutableStateOf(false) }
    Column(
        Modifier.fillMaxSize().padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(stringResource(R.string.app_name), style = MaterialTheme.typography.headlineMedium)
        // Each route must match a destination registered in MainActivity's NavHost.
        Button(onClick = { navController.navigate("micro_sd") }, Modifier.fillMaxWidth()) {
            Text(stringResource(R.string.home_micro_sd))
        }
        Button(onClick = { showStyleDialog = true }, Modifier.fillMaxWidth()) {
            Text(stringResource(R.string.home_lyrics_style))
        }
        Button(onClick = { navController.navigate("wrapped") }, Modifier.fillMaxWidth()) {
            Text(stringResource(R.string.home_wrapped))
        }
    }
    if (showStyleDialog) {
        // valueOf throws IllegalArgumentException if the stored name matches no constant, so only
        // exact constant names may be saved.
        KaraokeStylePreviewDialog(
            currentStyle = LyricsAnimationStyle.valueOf(styleName),
            onStyleSelected = { onStyleNameChange(it.name) },
            onDismiss = { showStyleDialog = false }
        )
    }
}
