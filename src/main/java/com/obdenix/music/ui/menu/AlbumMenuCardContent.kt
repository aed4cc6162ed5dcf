/*
 * Builds the import cards' contents as blocks taking a scope, a composer and change flags, so a
 * caller can invoke them directly with the current composer. AlbumMenuCardContent takes its states
 * untyped, picks the card by id and casts each argument to the type that card needs. cardContent
 * adapts a plain composable to that block shape.
 */
package com.obdenix.music.ui.menu

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController

/**
 * Content of the import cards. [id] 25: the progress card, from (importProgress, processedCount,
 * importedCount); [id] 26: the result card, from (importedCount, navController, importResult).
 */
fun AlbumMenuCardContent(first: Any, second: Any, third: Any, id: Int): (ColumnScope, Composer, Int) -> Unit = cardContent {
    Column(Modifier.fillMaxWidth().padding(18.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
        // Any id other than 25 falls through to the result card. Arguments passed in the wrong
        // order throw ClassCastException when the content runs.
        if (id == 25) {
            val importProgress = first as MutableFloatState
            val processedCount = second as MutableIntState
            val importedCount = third as MutableIntState
            Text("Importando canciones…", style = MaterialTheme.typography.titleSmall, fontWeight = FontWeight.Bold)
            // The progress lambda reads the float state when the bar draws, so progress changes
            // redraw the bar without recomposing the column.
            LinearProgressIndicator(progress = { importProgress.floatValue }, modifier = Modifier.fillMaxWidth())
            // Reading both counts in composition makes this text recompose whenever either
            // changes.
            Text("${processedCount.intValue} de ${importedCount.intValue} canciones")
        } else {
            val importedCount = first as MutableIntState
            val navController = second as NavHostController
            val importResult = third as MutableState<*>
            Text("Importación completada", style = MaterialTheme.typography.titleSmall, fontWeight = FontWeight.Bold)
            Text("${importedCount.intValue} canciones importadas")
            // importResult holds the importer's returned playlist id, so this line appears only
            // when that id is non-null.
            if (importResult.value != null) Text("Lista de reproducción creada")
            // Popping the back stack leaves the import screen for the destination beneath it.
            Button(onClick = { navController.popBackStack() }) { Text("Listo") }
        }
    }
}

/** Content of the import button ([id] 2): names how many tracks it will import. */
fun CsvColumnMappingDialogButtonContent(id: Int, trackCount: Int): (RowScope, Composer, Int) -> Unit = cardContent {
    // id is not read; only trackCount goes into the label.
    Text("Importar $trackCount canciones", fontWeight = FontWeight.Bold)
}

/**
 * [content] as the three-argument block that Compose's rememberComposableLambda invokes with the
 * card's scope and composer; only the force bit of the caller's change flags applies to it.
 */
@Suppress("UNCHECKED_CAST")
private fun <S> cardContent(content: @Composable () -> Unit): (S, Composer, Int) -> Unit =
    { _, composer, changed -> (content as (Composer, Int) -> Unit)(composer, changed and 1) }
