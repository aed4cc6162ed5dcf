/*
 * Renders the import section inside an animated visibility block: an import button, a progress
 * card while importing, and a result card once the import is done. isImporting and importCompleted
 * alone decide which of these appear, and the button shows only while both are false. The button's
 * count and enabled state come from the scan summary, which counts SD tracks only when sdOnly is
 * true. The remembered import action receives the progress and option states, and the two cards
 * receive the counters and result states, so each recomposition shows their current values.
 */
package com.obdenix.music.ui.screens.settings.integrations

import android.content.Context
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.`MarqueeSpacing$Companion$$ExternalSyntheticLambda0`
import androidx.compose.foundation.layout.`Arrangement$SpacedAligned`
import androidx.compose.foundation.layout.ColumnKt
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.foundation.shape.RoundedCornerShapeKt
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CardKt
import androidx.compose.material3.`MaterialTheme$Values`
import androidx.compose.material3.MaterialThemeKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.`Composer$Companion`
import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.ParcelableSnapshotMutableFloatState
import androidx.compose.runtime.ParcelableSnapshotMutableIntState
import androidx.compose.runtime.Stack
import androidx.compose.runtime.internal.Expect_jvmKt
import androidx.compose.ui.`Alignment$Companion`
import androidx.compose.ui.`Modifier$Companion`
import androidx.compose.ui.ZIndexModifierKt
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.node.`ComposeUiNode$Companion`
import androidx.compose.ui.node.LayoutNode
import androidx.navigation.NavHostController
import com.obdenix.music.db.MusicDatabase
import com.obdenix.music.ui.component.SettingsSleepTimerDialogImportAction
import com.obdenix.music.ui.menu.AlbumMenuCardContent
import com.obdenix.music.ui.menu.CsvColumnMappingDialogButtonContent
import com.obdenix.music.utils.StorageScanSummary
import kotlinx.coroutines.CoroutineScope

/**
 * Holds the states the import flow shares. The option and result states are typed MutableState<*>
 * because this class only forwards them and never reads them.
 */
class MicroSdSettingsLambda4(
    @JvmField val scope: CoroutineScope,
    @JvmField val context: Context,
    @JvmField val database: MusicDatabase,
    @JvmField val sdOnly: MutableState<Boolean>,
    @JvmField val scanSummary: MutableState<StorageScanSummary?>,
    @JvmField val isImporting: MutableState<Boolean>,
    @JvmField val importCompleted: MutableState<Boolean>,
    @JvmField val importProgress: ParcelableSnapshotMutableFloatState,
    @JvmField val processedCount: ParcelableSnapshotMutableIntState,
    @JvmField val importedCount: ParcelableSnapshotMutableIntState,
    @JvmField val addToLibrary: MutableState<*>,
    @JvmField val createPlaylist: MutableState<*>,
    @JvmField val playlistName: MutableState<*>,
    @JvmField val importResult: MutableState<*>,
    @JvmField val navController: NavHostController
) : Function3<AnimatedVisibilityScope, Composer, Int, Unit> {

    /**
     * animatedVisibilityScope is not used, and changed feeds only the skip check, which is the
     * same mask test as in the other cards.
     */
    override fun invoke(
        animatedVisibilityScope: AnimatedVisibilityScope,
        composer: Composer,
        changed: Int
    ) {
        val gapComposer = composer as GapComposer
        if (gapComposer.shouldExecute(changed and 1, (changed and 0x11) != 16)) {
            // Lays out an unpadded column with 10 dp spacing, aligned to the start; its node is
            // created or reused and configured like the other layout nodes.
            val columnPolicy = ColumnKt.columnMeasurePolicy(
                `Arrangement$SpacedAligned`(10.0f, true, `MarqueeSpacing$Companion$$ExternalSyntheticLambda0`(5)),
                `Alignment$Companion`.Start,
                gapComposer, 6
            )
            val columnKeyHash = gapComposer.compositeKeyHashCode.hashCode()
            val columnLocals = gapComposer.currentCompositionLocalScope()
            val companion = `Modifier$Companion`.`$$INSTANCE`
            val columnModifier = ZIndexModifierKt.materializeModifier(gapComposer, companion)
            gapComposer.startReusableNode()
            if (gapComposer.inserting) {
                gapComposer.createNode(LayoutNode.Constructor)
            } else {
                gapComposer.useNode()
            }
            Stack.set_impl(gapComposer, columnPolicy, `ComposeUiNode$Companion`.SetMeasurePolicy)
            Stack.set_impl(gapComposer, columnLocals, `ComposeUiNode$Companion`.SetResolvedCompositionLocals)
            Stack.set_impl(gapComposer, columnKeyHash, `ComposeUiNode$Companion`.SetCompositeKeyHash)
            Stack.reconcile_impl(gapComposer)
            Stack.set_impl(gapComposer, columnModifier, `ComposeUiNode$Companion`.SetModifier)

            // Number of tracks that the import would cover
            val trackCount: Int
            // sdOnly chooses which count the import covers, and a null summary gives 0. For
            // example, with totalTracks = 120 and sdCardTracks = 45, sdOnly true yields 45 and
            // false yields 120.
            if (sdOnly.value) {
                val summary = scanSummary.value
                if (summary != null) {
                    trackCount = summary.sdCardTracks
                } else {
                    trackCount = 0
                }
            } else {
                val summary = scanSummary.value
                if (summary != null) {
                    trackCount = summary.totalTracks
                } else {
                    trackCount = 0
                }
            }

            // Import button, hidden while importing or once finished
            if (!isImporting.value && !importCompleted.value) {
                gapComposer.startReplaceGroup(1385064559)
                // Makes the button full width, 54 dp tall, with a 16 dp rounded shape and elevated
                // colours from a fixed colour value.
                val buttonModifier = SizeKt.height_3ABfNKs(SizeKt.fillMaxWidth(companion, 1.0f), 54.0f)
                val buttonColors = ButtonDefaults.elevatedButtonColors_ro_MJ88(-70167722528342016L, gapComposer)
                val buttonShape = RoundedCornerShapeKt.RoundedCornerShape_0680j_4(16.0f)
                // Needs at least one track, so with sdOnly on and 0 SD tracks the button is
                // disabled.
                val enabled = trackCount > 0 && !isImporting.value
                // All three changedInstance calls run because or does not short-circuit. The
                // action is rebuilt on first composition or when scope, context or database is a
                // different instance.
                val changedInstance = gapComposer.changedInstance(scope) or
                    gapComposer.changedInstance(context) or
                    gapComposer.changedInstance(database)
                var onImport = gapComposer.rememberedValue()
                if (changedInstance || onImport === `Composer$Companion`.Empty) {
                    onImport = SettingsSleepTimerDialogImportAction(
                        scope, context, database, isImporting,
                        importProgress, processedCount, importCompleted, sdOnly, importedCount,
                        addToLibrary, createPlaylist, playlistName, importResult
                    )
                    gapComposer.updateRememberedValue(onImport)
                }
                // The button's content is a remembered lambda built from trackCount, so it is
                // refreshed with the count computed on this pass.
                CardKt.ElevatedButton(
                    onImport as Function0<*>, buttonModifier, enabled, buttonShape, buttonColors, null, null,
                    Expect_jvmKt.rememberComposableLambda(
                        -2128229492,
                        CsvColumnMappingDialogButtonContent(2, trackCount), gapComposer
                    ),
                    gapComposer, 805306416, 480
                )
                gapComposer.end(false)
            } else {
                gapComposer.startReplaceGroup(1387600235)
                gapComposer.end(false)
            }

            // Progress card while importing
            if (isImporting.value) {
                gapComposer.startReplaceGroup(1387773153)
                val progressShape = RoundedCornerShapeKt.RoundedCornerShape_0680j_4(16.0f)
                // The progress card uses surfaceContainerHigh, and its content receives the
                // progress, processed and imported counters.
                val progressColors = CardKt.cardColors_ro_MJ88(
                    (gapComposer.consume(MaterialThemeKt._localMaterialTheme) as `MaterialTheme$Values`).colorScheme.surfaceContainerHigh,
                    0L, gapComposer, 24576, 14
                )
                CardKt.Card(
                    SizeKt.fillMaxWidth(companion, 1.0f), progressShape, progressColors, null, null,
                    Expect_jvmKt.rememberComposableLambda(
                        271812155,
                        AlbumMenuCardContent(importProgress, processedCount, importedCount, 25), gapComposer
                    ),
                    gapComposer, 196614, 24
                )
                gapComposer.end(false)
            } else {
                gapComposer.startReplaceGroup(1389922507)
                gapComposer.end(false)
            }

            // Result card once the import has finished
            if (importCompleted.value) {
                gapComposer.startReplaceGroup(1390140778)
                val resultShape = RoundedCornerShapeKt.RoundedCornerShape_0680j_4(16.0f)
                // The background is the same fixed colour value the summary card uses for a
                // positive SD count, at alpha 0.15.
                val resultColors = CardKt.cardColors_ro_MJ88(
                    Color.`copy_wmQWz5c$default`(-67350030708637696L, 0.15f, 0.0f, 0.0f, 0.0f, 14),
                    0L, gapComposer, 24582, 14
                )
                // The result content receives importedCount, the navController and importResult.
                CardKt.Card(
                    SizeKt.fillMaxWidth(companion, 1.0f), resultShape, resultColors, null, null,
                    Expect_jvmKt.rememberComposableLambda(
                        -52196228,
                        AlbumMenuCardContent(importedCount, navController, importResult, 26), gapComposer
                    ),
                    gapComposer, 196614, 24
                )
                gapComposer.end(false)
            } else {
                gapComposer.startReplaceGroup(1394003595)
                gapComposer.end(false)
            }
            // Closes the column node.
            gapComposer.end(true)
        } else {
            gapComposer.skipToGroupEnd()
        }
    }
}
