/*
 * Renders a full-width rounded card that reports a storage scan: a header with a title and either
 * a spinner or a rescan button, and, once a summary exists, a row of three counts for total, SD
 * card and internal tracks. A variant 0 instance draws the card and passes a variant 1 copy of
 * itself, with the same scope, context and states, as the card's content. The content reads
 * isScanningSummary and scanSummary during composition, so writing either state recomposes it. A
 * null summary leaves the counts row out.
 */
package com.obdenix.music.ui.screens.settings.integrations

import android.content.Context
import androidx.collection.`IntIntPair$$ExternalSyntheticOutline0`
import androidx.compose.foundation.`MarqueeSpacing$Companion$$ExternalSyntheticLambda0`
import androidx.compose.foundation.layout.`Arrangement$SpacedAligned`
import androidx.compose.foundation.layout.ColumnKt
import androidx.compose.foundation.layout.OffsetKt
import androidx.compose.foundation.layout.RowKt
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.foundation.shape.RoundedCornerShapeKt
import androidx.compose.material3.CardKt
import androidx.compose.material3.`MaterialTheme$Values`
import androidx.compose.material3.MaterialThemeKt
import androidx.compose.material3.ProgressIndicatorKt
import androidx.compose.material3.TextKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.`Composer$Companion`
import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.Stack
import androidx.compose.runtime.internal.Expect_jvmKt
import androidx.compose.ui.`Alignment$Companion`
import androidx.compose.ui.`Modifier$Companion`
import androidx.compose.ui.ZIndexModifierKt
import androidx.compose.ui.node.`ComposeUiNode$Companion`
import androidx.compose.ui.node.LayoutNode
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.fragment.app.`Fragment$5$$ExternalSyntheticOutline0`
import com.obdenix.music.ui.screens.settings.UpdaterSettingsRescanLambda
import com.obdenix.music.utils.StorageScanSummary
import kotlinx.coroutines.CoroutineScope

/** Scan summary card: [variant] 0 builds the card itself, any other value builds its content. */
class MicroSdSettingsLambda2(
    @JvmField val scope: CoroutineScope,
    @JvmField val context: Context,
    @JvmField val isScanningSummary: MutableState<Boolean>,
    @JvmField val scanSummary: MutableState<StorageScanSummary?>,
    @JvmField val variant: Byte
) : Function3<Any, Composer, Int, Unit> {

    /**
     * Both variants ignore receiver; changed is the caller's change bitmask and is used only in
     * the skip check.
     */
    override fun invoke(receiver: Any, composer: Composer, changed: Int) {
        val companion = `Modifier$Companion`.`$$INSTANCE`
        when (variant.toInt()) {
            0 -> {
                val gapComposer = composer as GapComposer
                // The second argument is false only when bit 4 is set and bit 0 is clear: changed
                // = 16 gives 16 and so false, while changed = 17 gives 17 and so true. When
                // shouldExecute returns false, the else branch keeps the earlier output.
                if (gapComposer.shouldExecute(changed and 1, (changed and 0x11) != 16)) {
                    val shape = RoundedCornerShapeKt.RoundedCornerShape_0680j_4(20.0f)
                    // Reads the MaterialTheme values through their composition local, so a theme
                    // change recomposes the card and picks up the new surfaceContainer as its
                    // container colour.
                    val colors = CardKt.cardColors_ro_MJ88(
                        (gapComposer.consume(MaterialThemeKt._localMaterialTheme) as `MaterialTheme$Values`).colorScheme.surfaceContainer,
                        0L, gapComposer, 24576, 14
                    )
                    // The content is a variant 1 instance holding the same four fields.
                    // rememberComposableLambda keeps one lambda per key -1744256005 across
                    // recompositions, so the card gets a stable content object even though each
                    // pass builds a new instance.
                    CardKt.Card(
                        SizeKt.fillMaxWidth(companion, 1.0f), shape, colors, null, null,
                        Expect_jvmKt.rememberComposableLambda(
                            -1744256005,
                            MicroSdSettingsLambda2(scope, context, isScanningSummary, scanSummary, 1),
                            gapComposer
                        ),
                        gapComposer, 196614, 24
                    )
                } else {
                    // Leaves the card from the previous composition in place.
                    gapComposer.skipToGroupEnd()
                }
            }
            else -> {
                val gapComposer = composer as GapComposer
                if (gapComposer.shouldExecute(changed and 1, (changed and 0x11) != 16)) {
                    // Puts 18 dp of padding on every side of the content column; its children are
                    // spaced 12 dp apart and aligned to the start.
                    val paddedModifier = OffsetKt.padding_3ABfNKs(companion, 18.0f)
                    val columnPolicy = ColumnKt.columnMeasurePolicy(
                        `Arrangement$SpacedAligned`(12.0f, true, `MarqueeSpacing$Companion$$ExternalSyntheticLambda0`(5)),
                        `Alignment$Companion`.Start, gapComposer, 6
                    )
                    // Key hash, composition locals and materialized modifier are captured before
                    // startReusableNode and applied to the node right after it. Every row and
                    // column below repeats this sequence.
                    val columnKeyHash = gapComposer.compositeKeyHashCode.hashCode()
                    val columnLocals = gapComposer.currentCompositionLocalScope()
                    val columnModifier = ZIndexModifierKt.materializeModifier(gapComposer, paddedModifier)
                    // On first composition (inserting), a new LayoutNode is created from
                    // LayoutNode.Constructor. On recomposition, useNode reuses the node already in
                    // the slot table.
                    gapComposer.startReusableNode()
                    val inserting = gapComposer.inserting
                    val nodeFactory = LayoutNode.Constructor
                    if (inserting) {
                        gapComposer.createNode(nodeFactory)
                    } else {
                        gapComposer.useNode()
                    }
                    val setMeasurePolicy = `ComposeUiNode$Companion`.SetMeasurePolicy
                    // Each Stack.set_impl call pairs a value with one of the ComposeUiNode
                    // setters. For this column they run in the order measure policy, composition
                    // locals, key hash, modifier.
                    Stack.set_impl(gapComposer, columnPolicy, setMeasurePolicy)
                    val setCompositionLocals = `ComposeUiNode$Companion`.SetResolvedCompositionLocals
                    Stack.set_impl(gapComposer, columnLocals, setCompositionLocals)
                    val setCompositeKeyHash = `ComposeUiNode$Companion`.SetCompositeKeyHash
                    Stack.set_impl(gapComposer, columnKeyHash, setCompositeKeyHash)
                    // This step runs only for the outermost node, between its key hash and its
                    // modifier. The nested nodes below pass their key hash to
                    // IntIntPair$$ExternalSyntheticOutline0.m instead and make no reconcile call.
                    Stack.reconcile_impl(gapComposer)
                    val setModifier = `ComposeUiNode$Companion`.SetModifier
                    Stack.set_impl(gapComposer, columnModifier, setModifier)

                    // Header row: title plus spinner or rescan button
                    val headerModifier = SizeKt.fillMaxWidth(companion, 1.0f)
                    // SpaceBetween puts the title at the start and the spinner or button at the
                    // end, both centred vertically across the full width.
                    val headerPolicy = RowKt.rowMeasurePolicy(
                        OffsetKt.SpaceBetween,
                        `Alignment$Companion`.CenterVertically, gapComposer, 54
                    )
                    val headerKeyHash = gapComposer.compositeKeyHashCode.hashCode()
                    val headerLocals = gapComposer.currentCompositionLocalScope()
                    val materializedHeader = ZIndexModifierKt.materializeModifier(gapComposer, headerModifier)
                    gapComposer.startReusableNode()
                    if (gapComposer.inserting) {
                        gapComposer.createNode(nodeFactory)
                    } else {
                        gapComposer.useNode()
                    }
                    Stack.set_impl(gapComposer, headerPolicy, setMeasurePolicy)
                    Stack.set_impl(gapComposer, headerLocals, setCompositionLocals)
                    // Receives the header key hash, the same setCompositeKeyHash setter and the
                    // composer, in the place where the outer column called Stack.set_impl for its
                    // key hash.
                    `IntIntPair$$ExternalSyntheticOutline0`.m(headerKeyHash, gapComposer, setCompositeKeyHash, gapComposer)
                    Stack.set_impl(gapComposer, materializedHeader, setModifier)
                    TextKt.Text_Nvy7gAk(
                        "Canciones Detectadas", null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0,
                        TextStyle.`copy_p1EtxEg$default`(
                            CardKt.getTypography(gapComposer).titleSmall, 0L, 0L,
                            FontWeight.Bold, null, 0L, 0L, null, null, 16777211
                        ),
                        gapComposer, 6, 0, 131070
                    )
                    // Reading the state here ties the header to it, so starting or ending a scan
                    // recomposes the header and swaps the spinner and the button.
                    val scanning = isScanningSummary.value
                    if (scanning) {
                        // Each branch opens a replace group with its own key. Switching from
                        // button to spinner therefore discards the button's slots, including its
                        // remembered callback, instead of reusing them.
                        gapComposer.startReplaceGroup(-2094212507)
                        // Draws a spinner 20 dp in size with a 2 dp stroke and a fixed colour
                        // value.
                        ProgressIndicatorKt.CircularProgressIndicator_4lLiAd8(
                            SizeKt.size_3ABfNKs(companion, 20.0f),
                            -70167722528342016L, 2.0f, 0, 0.0f, gapComposer, 438, 56
                        )
                        gapComposer.end(false)
                    } else {
                        gapComposer.startReplaceGroup(-2093936948)
                        // Kotlin's or does not short-circuit, so both changedInstance calls run on
                        // every pass. Each call records its argument in the slot table, and
                        // skipping one would shift the slots read after it.
                        val changedInstance = gapComposer.changedInstance(scope) or gapComposer.changedInstance(context)
                        var onRescan = gapComposer.rememberedValue()
                        // Builds the rescan callback on first composition (the Empty sentinel) or
                        // when scope or context is a different instance, then stores it so later
                        // passes reuse the same object.
                        if (changedInstance || onRescan === `Composer$Companion`.Empty) {
                            onRescan = UpdaterSettingsRescanLambda(scope, context, isScanningSummary, scanSummary)
                            gapComposer.updateRememberedValue(onRescan)
                        }
                        // The remembered callback becomes the click handler. The button uses an 8
                        // dp rounded shape and takes the shared scanButtonContent lambda as its
                        // content.
                        CardKt.OutlinedButton(
                            onRescan as Function0<*>, null, false,
                            RoundedCornerShapeKt.RoundedCornerShape_0680j_4(8.0f), null, null, null,
                            LastFMSettingsKt.scanButtonContent, gapComposer, 805306368, 502
                        )
                        gapComposer.end(false)
                    }
                    // Closes the header row node. Node ends pass true, while the replace-group
                    // ends above pass false.
                    gapComposer.end(true)

                    val summary = scanSummary.value
                    // Before any scan the summary is null, so only an empty replace group is
                    // emitted and no counts row appears. The two branches use keys one apart so
                    // Compose can tell them apart when a summary arrives.
                    if (summary == null) {
                        gapComposer.startReplaceGroup(-560360592)
                        gapComposer.end(false)
                    } else {
                        // Read before the group opens because it also decides the colour of the SD
                        // count below.
                        val sdCardTracks = summary.sdCardTracks
                        gapComposer.startReplaceGroup(-560360591)
                        val statsModifier = SizeKt.fillMaxWidth(companion, 1.0f)
                        // SpaceAround spreads the three count columns evenly across the width,
                        // aligned to the top.
                        val statsPolicy = RowKt.rowMeasurePolicy(
                            OffsetKt.SpaceAround,
                            `Alignment$Companion`.Top, gapComposer, 6
                        )
                        val statsKeyHash = gapComposer.compositeKeyHashCode.hashCode()
                        val statsLocals = gapComposer.currentCompositionLocalScope()
                        val materializedStats = ZIndexModifierKt.materializeModifier(gapComposer, statsModifier)
                        gapComposer.startReusableNode()
                        if (gapComposer.inserting) {
                            gapComposer.createNode(nodeFactory)
                        } else {
                            gapComposer.useNode()
                        }
                        Stack.set_impl(gapComposer, statsPolicy, setMeasurePolicy)
                        Stack.set_impl(gapComposer, statsLocals, setCompositionLocals)
                        `IntIntPair$$ExternalSyntheticOutline0`.m(statsKeyHash, gapComposer, setCompositeKeyHash, gapComposer)
                        Stack.set_impl(gapComposer, materializedStats, setModifier)
                        val horizontal = `Alignment$Companion`.CenterHorizontally
                        val top = OffsetKt.Top

                        // Total tracks
                        val totalPolicy = ColumnKt.columnMeasurePolicy(top, horizontal, gapComposer, 48)
                        val totalKeyHash = gapComposer.compositeKeyHashCode.hashCode()
                        val totalLocals = gapComposer.currentCompositionLocalScope()
                        val totalModifier = ZIndexModifierKt.materializeModifier(gapComposer, companion)
                        gapComposer.startReusableNode()
                        if (gapComposer.inserting) {
                            gapComposer.createNode(nodeFactory)
                        } else {
                            gapComposer.useNode()
                        }
                        Stack.set_impl(gapComposer, totalPolicy, setMeasurePolicy)
                        Stack.set_impl(gapComposer, totalLocals, setCompositionLocals)
                        `IntIntPair$$ExternalSyntheticOutline0`.m(totalKeyHash, gapComposer, setCompositeKeyHash, gapComposer)
                        Stack.set_impl(gapComposer, totalModifier, setModifier)
                        // The count is shown as its decimal string, for example 137 becomes "137",
                        // in headlineMedium at extra-bold weight.
                        val totalText = summary.totalTracks.toString()
                        val headlineMedium = CardKt.getTypography(gapComposer).headlineMedium
                        val extraBold = FontWeight.ExtraBold
                        TextKt.Text_Nvy7gAk(
                            totalText, null, -70167722528342016L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0,
                            TextStyle.`copy_p1EtxEg$default`(
                                headlineMedium, 0L, 0L, extraBold, null, 0L, 0L, null,
                                null, 16777211
                            ),
                            gapComposer, 384, 0, 131066
                        )
                        TextKt.Text_Nvy7gAk(
                            "Totales", null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0,
                            CardKt.getTypography(gapComposer).bodySmall, gapComposer, 6, 0, 131070
                        )
                        gapComposer.end(true)

                        // Tracks on the SD card
                        val sdPolicy = ColumnKt.columnMeasurePolicy(top, horizontal, gapComposer, 48)
                        val sdKeyHash = gapComposer.compositeKeyHashCode.hashCode()
                        val sdLocals = gapComposer.currentCompositionLocalScope()
                        val sdModifier = ZIndexModifierKt.materializeModifier(gapComposer, companion)
                        gapComposer.startReusableNode()
                        if (gapComposer.inserting) {
                            gapComposer.createNode(nodeFactory)
                        } else {
                            gapComposer.useNode()
                        }
                        Stack.set_impl(gapComposer, sdPolicy, setMeasurePolicy)
                        Stack.set_impl(gapComposer, sdLocals, setCompositionLocals)
                        `IntIntPair$$ExternalSyntheticOutline0`.m(sdKeyHash, gapComposer, setCompositeKeyHash, gapComposer)
                        Stack.set_impl(gapComposer, sdModifier, setModifier)
                        val sdText = sdCardTracks.toString()
                        val sdStyle = TextStyle.`copy_p1EtxEg$default`(
                            CardKt.getTypography(gapComposer).headlineMedium,
                            0L, 0L, extraBold, null, 0L, 0L, null, null, 16777211
                        )
                        val sdColor: Long
                        // Only a positive count gets the fixed colour value. Zero or a negative
                        // count falls back to onSurfaceVariant, so 0 SD tracks shows a muted "0"
                        // while 12 uses the fixed colour. Each branch opens its own replace group,
                        // which gives the colour-scheme read in the second branch a stable place
                        // in the slot table.
                        if (sdCardTracks > 0) {
                            gapComposer.startReplaceGroup(-2144413296)
                            gapComposer.end(false)
                            sdColor = -67350030708637696L
                        } else {
                            gapComposer.startReplaceGroup(-2144411729)
                            sdColor = CardKt.getColorScheme(gapComposer).onSurfaceVariant
                            gapComposer.end(false)
                        }
                        TextKt.Text_Nvy7gAk(
                            sdText, null, sdColor, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, sdStyle,
                            gapComposer, 0, 0, 131066
                        )
                        TextKt.Text_Nvy7gAk(
                            "En Micro SD", null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0,
                            CardKt.getTypography(gapComposer).bodySmall, gapComposer, 6, 0, 131070
                        )
                        gapComposer.end(true)

                        // Tracks in internal storage
                        val internalPolicy = ColumnKt.columnMeasurePolicy(top, horizontal, gapComposer, 48)
                        val internalKeyHash = gapComposer.compositeKeyHashCode.hashCode()
                        val internalLocals = gapComposer.currentCompositionLocalScope()
                        val internalModifier = ZIndexModifierKt.materializeModifier(gapComposer, companion)
                        gapComposer.startReusableNode()
                        if (gapComposer.inserting) {
                            gapComposer.createNode(nodeFactory)
                        } else {
                            gapComposer.useNode()
                        }
                        Stack.set_impl(gapComposer, internalPolicy, setMeasurePolicy)
                        Stack.set_impl(gapComposer, internalLocals, setCompositionLocals)
                        `IntIntPair$$ExternalSyntheticOutline0`.m(internalKeyHash, gapComposer, setCompositeKeyHash, gapComposer)
                        Stack.set_impl(gapComposer, internalModifier, setModifier)
                        val internalText = summary.internalTracks.toString()
                        val internalStyle = TextStyle.`copy_p1EtxEg$default`(
                            CardKt.getTypography(gapComposer).headlineMedium,
                            0L, 0L, extraBold, null, 0L, 0L, null, null, 16777211
                        )
                        // Unlike the SD count, the internal count always uses onSurface, whatever
                        // its value.
                        TextKt.Text_Nvy7gAk(
                            internalText, null, CardKt.getColorScheme(gapComposer).onSurface, 0L, null, null,
                            0L, null, 0L, 0, false, 0, 0, internalStyle, gapComposer, 0, 0, 131066
                        )
                        TextKt.Text_Nvy7gAk(
                            "Internas", null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0,
                            CardKt.getTypography(gapComposer).bodySmall, gapComposer, 6, 0, 131070
                        )
                        // Called with true, true, false while three groups are still open: the
                        // internal column, the stats row, and the replace group opened for a
                        // non-null summary. The outer column is closed right after.
                        `Fragment$5$$ExternalSyntheticOutline0`.m(gapComposer, true, true, false)
                    }
                    // Closes the outer content column in both summary branches.
                    gapComposer.end(true)
                } else {
                    // Keeps the content from the previous pass when the skip check allows it.
                    gapComposer.skipToGroupEnd()
                }
            }
        }
    }
}
