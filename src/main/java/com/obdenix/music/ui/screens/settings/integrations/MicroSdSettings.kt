/*
 * Hosts the Micro SD import screen and owns every state its cards share, each remembered once. The
 * same state objects go to the scan action and the three card objects, so a write from one shows
 * in the others. On first composition it scans at once if audio read permission is held; otherwise
 * it asks and scans only when granted. The import section animates in once a scan summary exists.
 */
package com.obdenix.music.ui.screens.settings.integrations

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import com.obdenix.music.db.MusicDatabase
import com.obdenix.music.utils.StorageScanSummary
import kotlinx.coroutines.launch

/**
 * The Micro SD import screen: scans the device's music once it opens (asking first for the
 * permission to read it), then shows the summary card, the options card and the import section.
 */
@Composable
fun MicroSdSettings(navController: NavHostController, database: MusicDatabase) {
    val context = LocalContext.current
    // Coroutines in this scope are cancelled when the screen leaves composition, which also stops
    // a running scan or import.
    val scope = rememberCoroutineScope()
    val isScanningSummary = remember { mutableStateOf(false) }
    val scanSummary = remember { mutableStateOf<StorageScanSummary?>(null) }
    val sdOnly = remember { mutableStateOf(false) }
    val isImporting = remember { mutableStateOf(false) }
    val importCompleted = remember { mutableStateOf(false) }
    val importProgress = remember { mutableFloatStateOf(0f) }
    val processedCount = remember { mutableIntStateOf(0) }
    val importedCount = remember { mutableIntStateOf(0) }
    val addToLibrary = remember { mutableStateOf(true) }
    val createPlaylist = remember { mutableStateOf(false) }
    val playlistName = remember { mutableStateOf("Micro SD") }
    val importResult = remember { mutableStateOf<String?>(null) }

    // Created once, so the effect, the permission callback and later recompositions share one scan
    // object bound to the same states.
    val scan = remember { MicroSdScanLambda(context, isScanningSummary, scanSummary) }
    // Audio read access uses READ_MEDIA_AUDIO from API 33 and READ_EXTERNAL_STORAGE before it.
    val permission =
        if (Build.VERSION.SDK_INT >= 33) Manifest.permission.READ_MEDIA_AUDIO else Manifest.permission.READ_EXTERNAL_STORAGE
    // A denied request leaves scanSummary null, so the import section stays hidden.
    val permissionLauncher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        if (granted) scope.launch { scan.invoke() }
    }
    // Keyed on Unit, so it runs once each time the screen enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) {
        if (context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) scan.invoke()
        else permissionLauncher.launch(permission)
    }

    // The cards are remembered without keys, so they keep the scope, context and navController
    // captured on first composition.
    val summaryCard = remember { MicroSdSettingsLambda2(scope, context, isScanningSummary, scanSummary, 0) }
    val optionsCard = remember {
        MicroSdSettingsLambda3(scanSummary, sdOnly, isImporting, addToLibrary, createPlaylist, playlistName, 0)
    }
    val importSection = remember {
        MicroSdSettingsLambda4(
            scope, context, database, sdOnly, scanSummary, isImporting, importCompleted, importProgress,
            processedCount, importedCount, addToLibrary, createPlaylist, playlistName, importResult, navController
        )
    }
    Column(
        Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        Text("Importar desde Micro SD", style = MaterialTheme.typography.headlineSmall)
        CardSlot(summaryCard, Unit)
        CardSlot(optionsCard, Unit)
        // The receiver passed in is the AnimatedVisibilityScope, which the import section's block
        // takes as its first argument.
        AnimatedVisibility(visible = scanSummary.value != null) { CardSlot(importSection, this) }
    }
}

/**
 * Runs a card in a restart group of its own, which the card ends itself when it skips. The force
 * flag makes it run whenever this group does, as when a state that it reads changes.
 */
@Composable
private fun <T> CardSlot(card: (T, Composer, Int) -> Unit, receiver: T) = card(receiver, currentComposer, 1)
