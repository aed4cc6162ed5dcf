/*
 * Renders the import options card: a bold title followed by full-width rows, each pairing a label
 * and description with a Switch, plus a playlist name field. The SD-only row appears only when the
 * scan summary reports at least one SD card track, and the name field appears only while
 * createPlaylist is true. Each Switch and the field write back into their own MutableState through
 * a remembered setter, and all of them are disabled while isImporting is true. These states are
 * read during composition, so toggling any of them or starting an import recomposes the content.
 */
package com.obdenix.music.ui.screens.settings.integrations

import androidx.collection.`IntIntPair$$ExternalSyntheticOutline0`
import androidx.compose.foundation.`MarqueeSpacing$Companion$$ExternalSyntheticLambda0`
import androidx.compose.foundation.layout.`Arrangement$SpacedAligned`
import androidx.compose.foundation.layout.ColumnKt
import androidx.compose.foundation.layout.LayoutWeightElement
import androidx.compose.foundation.layout.OffsetKt
import androidx.compose.foundation.layout.RowKt
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.foundation.layout.internal.InlineClassHelperKt
import androidx.compose.foundation.shape.RoundedCornerShapeKt
import androidx.compose.material3.CardKt
import androidx.compose.material3.`MaterialTheme$Values`
import androidx.compose.material3.MaterialThemeKt
import androidx.compose.material3.ScrimKt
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
import com.obdenix.music.ui.screens.settings.AlarmSettingsStateSetter
import com.obdenix.music.utils.StorageScanSummary

/** Import options card: [variant] 0 builds the card itself, any other value builds its content. */
class MicroSdSettingsLambda3(
    @JvmField val scanSummary: MutableState<StorageScanSummary?>,
    @JvmField val sdOnly: MutableState<Boolean>,
    @JvmField val isImporting: MutableState<Boolean>,
    @JvmField val addToLibrary: MutableState<Boolean>,
    @JvmField val createPlaylist: MutableState<Boolean>,
    @JvmField val playlistName: MutableState<String>,
    @JvmField val variant: Byte
) : Function3<Any, Composer, Int, Unit> {

    /**
     * Both variants ignore receiver, and changed feeds only the skip check. For example, changed =
     * 16 makes (changed and 0x11) != 16 false.
     */
    override fun invoke(receiver: Any, composer: Composer, changed: Int) {
        val companion = `Modifier$Companion`.`$$INSTANCE`
        when (variant.toInt()) {
            0 -> {
                val gapComposer = composer as GapComposer
                if (gapComposer.shouldExecute(changed and 1, (changed and 0x11) != 16)) {
                    val shape = RoundedCornerShapeKt.RoundedCornerShape_0680j_4(20.0f)
                    // The card's container colour is the theme's surfaceContainer, read through
                    // the composition local so a theme change recomposes the card.
                    val colors = CardKt.cardColors_ro_MJ88(
                        (gapComposer.consume(MaterialThemeKt._localMaterialTheme) as `MaterialTheme$Values`).colorScheme.surfaceContainer,
                        0L, gapComposer, 24576, 14
                    )
                    // The content lambda is remembered under key 1077899890 and receives a variant
                    // 1 copy holding all six states. The content therefore works on the same state
                    // objects the card was built with.
                    CardKt.Card(
                        SizeKt.fillMaxWidth(companion, 1.0f), shape, colors, null, null,
                        Expect_jvmKt.rememberComposableLambda(
                            1077899890,
                            MicroSdSettingsLambda3(scanSummary, sdOnly, isImporting, addToLibrary, createPlaylist, playlistName, 1),
                            gapComposer
                        ),
                        gapComposer, 196614, 24
                    )
                } else {
                    // Leaves the previously composed card unchanged.
                    gapComposer.skipToGroupEnd()
                }
            }
            else -> {
                // Looks up the arrangements and alignments that the rows below share before the
                // skip check. Rows use SpaceBetween with vertical centring; text columns use Top
                // with start alignment.
                val top = OffsetKt.Top
                val centerVertically = `Alignment$Companion`.CenterVertically
                val spaceBetween = OffsetKt.SpaceBetween
                val gapComposer = composer as GapComposer
                if (gapComposer.shouldExecute(changed and 1, (changed and 0x11) != 16)) {
                    // Puts 18 dp of padding around a start-aligned column whose children sit 14 dp
                    // apart.
                    val paddedModifier = OffsetKt.padding_3ABfNKs(companion, 18.0f)
                    val spacing = `Arrangement$SpacedAligned`(
                        14.0f, true,
                        `MarqueeSpacing$Companion$$ExternalSyntheticLambda0`(5)
                    )
                    val start = `Alignment$Companion`.Start
                    val columnPolicy = ColumnKt.columnMeasurePolicy(spacing, start, gapComposer, 6)
                    // Standard node setup. The key hash, locals and modifier are captured, the
                    // LayoutNode is created on first composition or reused later, and then the
                    // values are applied through the ComposeUiNode setters. Every row and text
                    // column below follows the same order.
                    val columnKeyHash = gapComposer.compositeKeyHashCode.hashCode()
                    val columnLocals = gapComposer.currentCompositionLocalScope()
                    val columnModifier = ZIndexModifierKt.materializeModifier(gapComposer, paddedModifier)
                    gapComposer.startReusableNode()
                    val inserting = gapComposer.inserting
                    val nodeFactory = LayoutNode.Constructor
                    if (inserting) {
                        gapComposer.createNode(nodeFactory)
                    } else {
                        gapComposer.useNode()
                    }
                    val setMeasurePolicy = `ComposeUiNode$Companion`.SetMeasurePolicy
                    Stack.set_impl(gapComposer, columnPolicy, setMeasurePolicy)
                    val setCompositionLocals = `ComposeUiNode$Companion`.SetResolvedCompositionLocals
                    Stack.set_impl(gapComposer, columnLocals, setCompositionLocals)
                    val setCompositeKeyHash = `ComposeUiNode$Companion`.SetCompositeKeyHash
                    Stack.set_impl(gapComposer, columnKeyHash, setCompositeKeyHash)
                    // Only this outermost column runs this step, placed between its key hash and
                    // its modifier. Nested nodes hand their key hash to
                    // IntIntPair$$ExternalSyntheticOutline0.m instead.
                    Stack.reconcile_impl(gapComposer)
                    val setModifier = `ComposeUiNode$Companion`.SetModifier
                    Stack.set_impl(gapComposer, columnModifier, setModifier)
                    // The theme local is fetched once and consumed again for each typography or
                    // colour read below, so each value comes from the theme in effect for this
                    // pass.
                    val materialTheme = MaterialThemeKt._localMaterialTheme
                    TextKt.Text_Nvy7gAk(
                        "Opciones de Importación", null, 0L, 0L, null, null, 0L, null, 0L, 0,
                        false, 0, 0,
                        TextStyle.`copy_p1EtxEg$default`(
                            (gapComposer.consume(materialTheme) as `MaterialTheme$Values`).typography.titleSmall,
                            0L, 0L, FontWeight.Bold, null, 0L, 0L, null, null, 16777211
                        ),
                        gapComposer, 6, 0, 131070
                    )
                    // A missing summary counts as 0 SD tracks. Before any scan, or when the scan
                    // found none on the card, the SD-only row is not shown; for example,
                    // sdCardTracks = 3 shows it and 0 hides it.
                    val summary = scanSummary.value
                    val sdCardTracks = if (summary != null) summary.sdCardTracks else 0
                    // Holds the state object rather than its value, so every enabled flag below
                    // reads isImporting at that point and the controls recompose when it changes.
                    val importing = isImporting
                    // Sentinel that rememberedValue returns for a slot never written; each setter
                    // below is created only when it sees this value.
                    val empty = `Composer$Companion`.Empty

                    // "SD only" row, shown only when the SD card holds tracks
                    if (sdCardTracks > 0) {
                        // The shown and hidden cases use distinct keys, so Compose inserts or
                        // drops the whole row, including its remembered setter, when the SD count
                        // crosses zero.
                        gapComposer.startReplaceGroup(1074594480)
                        val sdRowModifier = SizeKt.fillMaxWidth(companion, 1.0f)
                        val sdRowPolicy = RowKt.rowMeasurePolicy(spaceBetween, centerVertically, gapComposer, 54)
                        val sdRowKeyHash = gapComposer.compositeKeyHashCode.hashCode()
                        val sdRowLocals = gapComposer.currentCompositionLocalScope()
                        val materializedSdRow = ZIndexModifierKt.materializeModifier(gapComposer, sdRowModifier)
                        gapComposer.startReusableNode()
                        if (gapComposer.inserting) {
                            gapComposer.createNode(nodeFactory)
                        } else {
                            gapComposer.useNode()
                        }
                        Stack.set_impl(gapComposer, sdRowPolicy, setMeasurePolicy)
                        Stack.set_impl(gapComposer, sdRowLocals, setCompositionLocals)
                        `IntIntPair$$ExternalSyntheticOutline0`.m(sdRowKeyHash, gapComposer, setCompositeKeyHash, gapComposer)
                        Stack.set_impl(gapComposer, materializedSdRow, setModifier)
                        // Weight 1 with fill lets the label column take the width the row has left
                        // after the Switch is measured, which keeps the Switch in view beside a
                        // long description.
                        val sdWeight = LayoutWeightElement(1.0f, true)
                        val sdTextPolicy = ColumnKt.columnMeasurePolicy(top, start, gapComposer, 0)
                        val sdTextKeyHash = gapComposer.compositeKeyHashCode.hashCode()
                        val sdTextLocals = gapComposer.currentCompositionLocalScope()
                        val sdTextModifier = ZIndexModifierKt.materializeModifier(gapComposer, sdWeight)
                        gapComposer.startReusableNode()
                        if (gapComposer.inserting) {
                            gapComposer.createNode(nodeFactory)
                        } else {
                            gapComposer.useNode()
                        }
                        Stack.set_impl(gapComposer, sdTextPolicy, setMeasurePolicy)
                        Stack.set_impl(gapComposer, sdTextLocals, setCompositionLocals)
                        `IntIntPair$$ExternalSyntheticOutline0`.m(sdTextKeyHash, gapComposer, setCompositeKeyHash, gapComposer)
                        Stack.set_impl(gapComposer, sdTextModifier, setModifier)
                        TextKt.Text_Nvy7gAk(
                            "Solo canciones de la Micro SD", null, 0L, 0L, FontWeight.SemiBold,
                            null, 0L, null, 0L, 0, false, 0, 0, null, gapComposer, 1572870, 0, 262078
                        )
                        val sdBodySmall = (gapComposer.consume(materialTheme) as `MaterialTheme$Values`).typography.bodySmall
                        // Draws the description in bodySmall with onSurfaceVariant colour, each
                        // read through its own consume call.
                        TextKt.Text_Nvy7gAk(
                            "Ignorar música almacenada en la memoria interna", null,
                            (gapComposer.consume(materialTheme) as `MaterialTheme$Values`).colorScheme.onSurfaceVariant, 0L,
                            null, null, 0L, null, 0L, 0, false, 0, 0, sdBodySmall, gapComposer, 6, 0, 131066
                        )
                        // Closes the label column; the Switch below becomes the row's second
                        // child.
                        gapComposer.end(true)
                        val sdOnlyChecked = sdOnly.value
                        // Remembered without keys, so the setter built around sdOnly on first
                        // composition is reused for as long as this row stays in the composition.
                        var onSdOnlyChange = gapComposer.rememberedValue()
                        if (onSdOnlyChange === empty) {
                            onSdOnlyChange = AlarmSettingsStateSetter(sdOnly, 18)
                            gapComposer.updateRememberedValue(onSdOnlyChange)
                        }
                        // Takes its checked state from sdOnly and reports changes to the
                        // remembered setter. Passing !importing.value disables it during an
                        // import.
                        CardKt.Switch(
                            sdOnlyChecked, onSdOnlyChange as Function1<*, *>, null, null, !importing.value, null,
                            gapComposer, 48, 108
                        )
                        // Closes the row node, then uses false to close the replace group opened
                        // for the visible case.
                        gapComposer.end(true)
                        gapComposer.end(false)
                    } else {
                        // An empty group holds this position in the slot table while the row is
                        // hidden.
                        gapComposer.startReplaceGroup(1075649658)
                        gapComposer.end(false)
                    }

                    // "Add to library" row
                    val libraryRowModifier = SizeKt.fillMaxWidth(companion, 1.0f)
                    // The library row is laid out like the SD-only row but is always shown.
                    val libraryRowPolicy = RowKt.rowMeasurePolicy(spaceBetween, centerVertically, gapComposer, 54)
                    val libraryRowKeyHash = gapComposer.compositeKeyHashCode.hashCode()
                    val libraryRowLocals = gapComposer.currentCompositionLocalScope()
                    val materializedLibraryRow = ZIndexModifierKt.materializeModifier(gapComposer, libraryRowModifier)
                    gapComposer.startReusableNode()
                    if (gapComposer.inserting) {
                        gapComposer.createNode(nodeFactory)
                    } else {
                        gapComposer.useNode()
                    }
                    Stack.set_impl(gapComposer, libraryRowPolicy, setMeasurePolicy)
                    Stack.set_impl(gapComposer, libraryRowLocals, setCompositionLocals)
                    `IntIntPair$$ExternalSyntheticOutline0`.m(libraryRowKeyHash, gapComposer, setCompositeKeyHash, gapComposer)
                    Stack.set_impl(gapComposer, materializedLibraryRow, setModifier)
                    if (!(1.0f > 0.0)) {
                        InlineClassHelperKt.throwIllegalArgumentException("invalid weight; must be greater than zero")
                    }
                    // The weight is the literal 1.0f. It passes the greater-than-zero test and is
                    // below Float.MAX_VALUE, so the element gets weight 1 and fill true, as in the
                    // SD row.
                    val libraryWeight = LayoutWeightElement(
                        if (1.0f > Float.MAX_VALUE) Float.MAX_VALUE else 1.0f, true
                    )
                    val libraryTextPolicy = ColumnKt.columnMeasurePolicy(top, start, gapComposer, 0)
                    val libraryTextKeyHash = gapComposer.compositeKeyHashCode.hashCode()
                    val libraryTextLocals = gapComposer.currentCompositionLocalScope()
                    val libraryTextModifier = ZIndexModifierKt.materializeModifier(gapComposer, libraryWeight)
                    gapComposer.startReusableNode()
                    if (gapComposer.inserting) {
                        gapComposer.createNode(nodeFactory)
                    } else {
                        gapComposer.useNode()
                    }
                    Stack.set_impl(gapComposer, libraryTextPolicy, setMeasurePolicy)
                    Stack.set_impl(gapComposer, libraryTextLocals, setCompositionLocals)
                    `IntIntPair$$ExternalSyntheticOutline0`.m(libraryTextKeyHash, gapComposer, setCompositeKeyHash, gapComposer)
                    Stack.set_impl(gapComposer, libraryTextModifier, setModifier)
                    val semiBold = FontWeight.SemiBold
                    TextKt.Text_Nvy7gAk(
                        "Añadir a la Biblioteca", null, 0L, 0L, semiBold, null, 0L, null, 0L, 0,
                        false, 0, 0, null, gapComposer, 1572870, 0, 262078
                    )
                    val libraryBodySmall = (gapComposer.consume(materialTheme) as `MaterialTheme$Values`).typography.bodySmall
                    TextKt.Text_Nvy7gAk(
                        "Las canciones aparecerán en las pestañas Canciones, Artistas y Álbumes",
                        null, (gapComposer.consume(materialTheme) as `MaterialTheme$Values`).colorScheme.onSurfaceVariant,
                        0L, null, null, 0L, null, 0L, 0, false, 0, 0, libraryBodySmall, gapComposer, 6, 0, 131066
                    )
                    gapComposer.end(true)
                    // Read here so the Switch recomposes when addToLibrary changes. Its setter is
                    // created once around the same state object.
                    val addToLibraryChecked = addToLibrary.value
                    var onAddToLibraryChange = gapComposer.rememberedValue()
                    if (onAddToLibraryChange === empty) {
                        onAddToLibraryChange = AlarmSettingsStateSetter(addToLibrary, 19)
                        gapComposer.updateRememberedValue(onAddToLibraryChange)
                    }
                    // Disabled during an import, like every control in this card.
                    CardKt.Switch(
                        addToLibraryChecked, onAddToLibraryChange as Function1<*, *>, null, null, !importing.value, null,
                        gapComposer, 48, 108
                    )
                    // Closes the library row.
                    gapComposer.end(true)

                    // "Create playlist" row
                    val playlistRowModifier = SizeKt.fillMaxWidth(companion, 1.0f)
                    // Lays out the create-playlist row like the library row; its Switch value also
                    // decides whether the name field appears below.
                    val playlistRowPolicy = RowKt.rowMeasurePolicy(spaceBetween, centerVertically, gapComposer, 54)
                    val playlistRowKeyHash = gapComposer.compositeKeyHashCode.hashCode()
                    val playlistRowLocals = gapComposer.currentCompositionLocalScope()
                    val materializedPlaylistRow = ZIndexModifierKt.materializeModifier(gapComposer, playlistRowModifier)
                    gapComposer.startReusableNode()
                    if (gapComposer.inserting) {
                        gapComposer.createNode(nodeFactory)
                    } else {
                        gapComposer.useNode()
                    }
                    Stack.set_impl(gapComposer, playlistRowPolicy, setMeasurePolicy)
                    Stack.set_impl(gapComposer, playlistRowLocals, setCompositionLocals)
                    `IntIntPair$$ExternalSyntheticOutline0`.m(playlistRowKeyHash, gapComposer, setCompositeKeyHash, gapComposer)
                    Stack.set_impl(gapComposer, materializedPlaylistRow, setModifier)
                    if (!(1.0f > 0.0)) {
                        InlineClassHelperKt.throwIllegalArgumentException("invalid weight; must be greater than zero")
                    }
                    val playlistWeight = LayoutWeightElement(
                        if (1.0f > Float.MAX_VALUE) Float.MAX_VALUE else 1.0f, true
                    )
                    val playlistTextPolicy = ColumnKt.columnMeasurePolicy(top, start, gapComposer, 0)
                    val playlistTextKeyHash = gapComposer.compositeKeyHashCode.hashCode()
                    val playlistTextLocals = gapComposer.currentCompositionLocalScope()
                    val playlistTextModifier = ZIndexModifierKt.materializeModifier(gapComposer, playlistWeight)
                    gapComposer.startReusableNode()
                    if (gapComposer.inserting) {
                        gapComposer.createNode(nodeFactory)
                    } else {
                        gapComposer.useNode()
                    }
                    Stack.set_impl(gapComposer, playlistTextPolicy, setMeasurePolicy)
                    Stack.set_impl(gapComposer, playlistTextLocals, setCompositionLocals)
                    `IntIntPair$$ExternalSyntheticOutline0`.m(playlistTextKeyHash, gapComposer, setCompositeKeyHash, gapComposer)
                    Stack.set_impl(gapComposer, playlistTextModifier, setModifier)
                    TextKt.Text_Nvy7gAk(
                        "Crear Lista de Reproducción", null, 0L, 0L, semiBold, null, 0L, null,
                        0L, 0, false, 0, 0, null, gapComposer, 1572870, 0, 262078
                    )
                    val playlistBodySmall = (gapComposer.consume(materialTheme) as `MaterialTheme$Values`).typography.bodySmall
                    TextKt.Text_Nvy7gAk(
                        "Agrupa todas las canciones importadas en una lista dedicada", null,
                        (gapComposer.consume(materialTheme) as `MaterialTheme$Values`).colorScheme.onSurfaceVariant, 0L,
                        null, null, 0L, null, 0L, 0, false, 0, 0, playlistBodySmall, gapComposer, 6, 0, 131066
                    )
                    gapComposer.end(true)
                    val createPlaylistChecked = createPlaylist.value
                    var onCreatePlaylistChange = gapComposer.rememberedValue()
                    if (onCreatePlaylistChange === empty) {
                        // Setter around createPlaylist, built once. Turning the switch on
                        // recomposes the content, because createPlaylist.value is read again right
                        // after this row.
                        onCreatePlaylistChange = AlarmSettingsStateSetter(createPlaylist, 20)
                        gapComposer.updateRememberedValue(onCreatePlaylistChange)
                    }
                    CardKt.Switch(
                        createPlaylistChecked, onCreatePlaylistChange as Function1<*, *>, null, null, !importing.value, null,
                        gapComposer, 48, 108
                    )
                    // Closes the playlist row before the optional field, so the field becomes the
                    // column's next child rather than part of the row.
                    gapComposer.end(true)

                    // Playlist name field, shown only when a playlist will be created
                    if (createPlaylist.value) {
                        gapComposer.startReplaceGroup(1077845140)
                        // The field's text is read from playlistName on each pass, so typed input
                        // appears only after the remembered setter writes it back and the content
                        // recomposes.
                        val name = playlistName.value
                        val fieldModifier = SizeKt.fillMaxWidth(companion, 1.0f)
                        val fieldShape = RoundedCornerShapeKt.RoundedCornerShape_0680j_4(12.0f)
                        // Editing is blocked during an import, matching the switches.
                        val fieldEnabled = !importing.value
                        var onNameChange = gapComposer.rememberedValue()
                        if (onNameChange === empty) {
                            onNameChange = AlarmSettingsStateSetter(playlistName, 21)
                            gapComposer.updateRememberedValue(onNameChange)
                        }
                        // Full-width field with a 12 dp rounded shape that takes the shared
                        // playlistNameLabel as its label.
                        ScrimKt.OutlinedTextField(
                            name, onNameChange as Function1<*, *>, fieldModifier, fieldEnabled, false, null,
                            LastFMSettingsKt.playlistNameLabel, null, null, null, null, null, null, null, true,
                            0, 0, fieldShape, null, gapComposer, 1573296, 12582912, 6160304
                        )
                        // Closes the field's replace group; the hidden case opens an empty group
                        // with a different key.
                        gapComposer.end(false)
                    } else {
                        gapComposer.startReplaceGroup(1078303258)
                        gapComposer.end(false)
                    }
                    // Closes the outer content column.
                    gapComposer.end(true)
                } else {
                    // Reuses the previous content when the skip check allows it.
                    gapComposer.skipToGroupEnd()
                }
            }
        }
    }
}
