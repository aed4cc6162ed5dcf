/*
 * Renders a settings dialog with a looping live preview of synced-lyric animation styles. A single
 * infinite transition drives a clock from 0 to 4200 ms, and on each frame ActivePreviewLyricLine
 * turns that clock and the fixed PREVIEW_WORDS timings into one styled line. That function takes
 * one of three paths by style: a plain whole-line Text for NONE, a gradient sweep with a per-word
 * wave for SLIDE, and a per-word span loop for FADE, KARAOKE, GLOW and APPLE. FADE and SLIDE also
 * get a graphicsLayer entrance transform. The dialog holds the chosen style in local state and
 * reports it only when Listo is tapped, while its three switches go straight to preference setters
 * whose values also colour the preview.
 */
package com.obdenix.music.ui.screens.settings

import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.Shadow
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.BaselineShift
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.DialogProperties
import com.obdenix.music.constants.LyricsAnimationStyle
import com.obdenix.music.constants.AdaptiveLyricsColorKey
import com.obdenix.music.constants.LyricsGlowEffectKey
import com.obdenix.music.constants.MultiSingerColorKey
import com.obdenix.music.lyrics.WordTimestamp
import com.obdenix.music.utils.rememberPreference
import kotlin.math.PI
import kotlin.math.sin

// ═══════════════════════════════════════════════════════════════════════════════
// DATOS DE PRUEBA — palabras con timestamps para la vista previa en vivo
// ═══════════════════════════════════════════════════════════════════════════════

private val PREVIEW_WORDS = listOf(
    WordTimestamp("Maybe",  0.00, 0.45, true),
    WordTimestamp("you",    0.50, 0.75, true),
    WordTimestamp("can",    0.80, 1.15, true),
    WordTimestamp("show",   1.20, 1.70, true),
    WordTimestamp("me",     1.75, 2.05, true),
    WordTimestamp("how",    2.10, 2.40, true),
    WordTimestamp("to",     2.45, 2.70, true),
    WordTimestamp("love",   2.75, 3.60, false)
)

/**
 * Draws the active lyric line as it would look at playbackTimeMs, counted in milliseconds from the
 * start of the line, for the given style. Word times are in seconds and are turned into
 * milliseconds by truncation. A word counts as active while the clock is within its start and end,
 * both inclusive, and as past once the clock is beyond its end, so in gaps such as 450–500 ms no
 * word is active. The function keeps no state of its own and is recomposed by the caller on every
 * clock tick.
 */
@Composable
private fun ActivePreviewLyricLine(
    words: List<WordTimestamp>,
    playbackTimeMs: Long,
    style: LyricsAnimationStyle,
    activeColor: Color,
    enableGlowEffect: Boolean
) {
    // The distances are given in dp and turned into pixels here because graphicsLayer translations
    // are in pixels.
    val density = LocalDensity.current
    val slideDistPx = with(density) { 22.dp.toPx() }
    val fadeDistPx = with(density) { 6.dp.toPx() }

    // Only FADE and SLIDE get an entrance transform, and every other style uses a plain Modifier.
    // The transform follows the line-level clock rather than any single word, so it moves the
    // whole line at once.
    val modifier = when (style) {
        LyricsAnimationStyle.APPLE -> Modifier
        LyricsAnimationStyle.GLOW  -> Modifier
        LyricsAnimationStyle.KARAOKE -> Modifier
        LyricsAnimationStyle.FADE -> {
            // Aparición "Living Tide": Sube desde la penumbra
            // Ciclo suavizado para previsualización: duración de subida 650ms con aceleración
            val fadeDurationMs = 650f
            // Entrance progress runs from 0 to 1 over the first 650 ms and then holds at 1. The
            // easing makes it start fast and settle slowly.
            val linearProgress = (playbackTimeMs.toFloat() / fadeDurationMs).coerceIn(0f, 1f)
            val progress = FastOutSlowInEasing.transform(linearProgress)

            // En el bucle automático (4200ms), mostramos la desaparición suave antes del reinicio
            val lifecycleOpacity = if (playbackTimeMs > 3750) {
                ((4200L - playbackTimeMs).toFloat() / 450f).coerceIn(0f, 1f)
            } else {
                1f
            }

            // Opacity rises from 0.25 at 0 ms to 1 once progress reaches 1. It is multiplied by
            // lifecycleOpacity, which falls linearly from 1 at 3750 ms to 0 at 4200 ms, the length
            // of the dialog's loop. At 3975 ms that factor is 225 / 450 = 0.5, so the line fades
            // out just before the clock restarts.
            val alpha = 0.25f + (progress * 0.75f)
            Modifier.graphicsLayer {
                this.alpha = alpha * lifecycleOpacity
                // The line starts 6 dp below its resting place and rises to zero offset as
                // progress reaches 1.
                this.translationY = (1f - progress) * fadeDistPx
            }
        }
        LyricsAnimationStyle.SLIDE -> {
            // Desplazamiento lateral de entrada con aceleración suave (520ms)
            val sweepDurationMs = 520f
            // This uses the same eased 0–1 progress as FADE but over 520 ms. The line starts 22 dp
            // to the right and reaches zero offset at 520 ms. This layer movement is separate from
            // the 3600 ms colour sweep further down.
            val linearProgress = (playbackTimeMs.toFloat() / sweepDurationMs).coerceIn(0f, 1f)
            val progress = FastOutSlowInEasing.transform(linearProgress)

            // Baja a cero al llegar al punto de destino.
            val offsetPx = (1f - progress) * slideDistPx

            Modifier.graphicsLayer {
                translationX = offsetPx
            }
        }
        LyricsAnimationStyle.NONE -> Modifier
    }

    // NONE draws the whole line in one colour with no per-word timing and returns early, so its
    // plain modifier is never applied. The optional shadow has zero offset, so it reads as a glow
    // around the text.
    if (style == LyricsAnimationStyle.NONE) {
        Text(
            text = words.joinToString(" ") { it.text },
            color = activeColor,
            fontSize = 20.sp,
            fontWeight = FontWeight.ExtraBold,
            textAlign = TextAlign.Center,
            lineHeight = 26.sp,
            style = TextStyle(
                shadow = if (enableGlowEffect) {
                    Shadow(
                        color = activeColor.copy(alpha = 0.55f),
                        offset = Offset.Zero,
                        blurRadius = 14f
                    )
                } else null
            )
        )
        return
    }

    // SLIDE builds one gradient span over the whole line and returns early, which skips the
    // per-word loop below.
    if (style == LyricsAnimationStyle.SLIDE) {
        val sweepDurationMs = 3600f
        // The sweep head crosses the line in 3600 ms. The clamp to 1.08 lets it run slightly past
        // the right edge and then hold there; at 4200 ms the ratio would be 1.17 but it stays at
        // 1.08.
        val globalSweep = (playbackTimeMs.toFloat() / sweepDurationMs).coerceIn(0f, 1.08f)
        // The stops are clamped so that tail ≤ head ≤ trailEnd ≤ 1, which keeps the gradient stops
        // in ascending order whatever the clock reads. At 1800 ms the sweep is 0.5, giving head
        // 0.5, tail 0.36 and trailEnd 0.6. At 0 ms the head is held at 0.001, tail is 0 and
        // trailEnd is 0.1. Near the end the head is held at 0.999 and trailEnd at 1.0, so the
        // white head never sits exactly on the 0.0 or 1.0 stop.
        val headPos = globalSweep.coerceIn(0.001f, 0.999f)
        val tailPos = (globalSweep - 0.14f).coerceIn(0f, headPos)
        val trailEndPos = (globalSweep + 0.10f).coerceIn(headPos, 1.0f)

        // Estilo ondulante sincronizado con el ritmo de las palabras individuales
        val annotated = buildAnnotatedString {
            // The outer span colours the whole line. Text left of tailPos is solid activeColor,
            // the head is white, and the colour then fades to 0.24 and 0.20 alpha toward the
            // right, so swept text stays lit and text ahead stays dim. Its shadow is offset 4 px
            // to the right, and the glow preference raises its alpha and blur. The span stays open
            // for every word and space and is closed by the final pop.
            pushStyle(
                SpanStyle(
                    brush = Brush.horizontalGradient(
                        0.0f to activeColor,
                        tailPos to activeColor,
                        headPos to Color.White, // Frente de luz blanca del barrido
                        trailEndPos to activeColor.copy(alpha = 0.24f), // Rastro suave de persistencia visual
                        1.0f to activeColor.copy(alpha = 0.20f)
                    ),
                    fontWeight = FontWeight.ExtraBold,
                    shadow = Shadow(
                        color = activeColor.copy(alpha = if (enableGlowEffect) 0.75f else 0.4f),
                        offset = Offset(4f, 0f),
                        blurRadius = if (enableGlowEffect) 18f else 10f
                    )
                )
            )
            // Each word gets its own baseline-shift span nested inside the gradient span, so the
            // gradient still runs across the full line.
            words.forEachIndexed { wIndex, word ->
                val startMs = (word.startTime * 1000).toLong()
                val endMs = (word.endTime * 1000).toLong()
                // This is floored at 1 ms so the division below cannot divide by zero for a word
                // whose start and end truncate to the same millisecond.
                val durationMs = (endMs - startMs).coerceAtLeast(1L)

                // Calculamos la elevación dinámica Y de cada palabra con seno suavizado
                val yShift = if (playbackTimeMs in startMs..endMs) {
                    // A word is lifted only while it is active, following half a sine wave: 0 at
                    // its start, 0.14 at its midpoint and 0 at its end. For show (1200–1700 ms) at
                    // 1450 ms, progress is 0.5, sin(π/2) = 1, and the shift is 0.14. A positive
                    // shift raises the text.
                    val wordProgress = ((playbackTimeMs - startMs).toFloat() / durationMs.toFloat()).coerceIn(0f, 1f)
                    sin(wordProgress * PI.toFloat()) * 0.14f
                } else {
                    0f
                }

                pushStyle(SpanStyle(baselineShift = BaselineShift(yShift)))
                append(word.text)
                pop()
                // The space goes inside the gradient span so the sweep runs unbroken across the
                // gaps between words. No space is added after the last word.
                if (wIndex < words.size - 1) append(" ")
            }
            // Closes the gradient span that was opened before the loop.
            pop()
        }

        Text(
            text = annotated,
            modifier = modifier,
            fontSize = 20.sp,
            textAlign = TextAlign.Center,
            lineHeight = 26.sp
        )
        return
    }

    // This is the shared per-word path for FADE, KARAOKE, GLOW and APPLE. NONE and SLIDE have
    // already returned above, so neither reaches the else branch.
    val annotated = buildAnnotatedString {
        words.forEachIndexed { index, word ->
            val startMs = (word.startTime * 1000).toLong()
            val endMs = (word.endTime * 1000).toLong()
            val text = word.text
            // Both bounds are inclusive, so at exactly endMs a word is both active and past. Every
            // branch below tests for active first, so such a word is drawn as active with progress
            // 1.
            val isWordActive = playbackTimeMs in startMs..endMs
            val isWordPast = playbackTimeMs > endMs
            // This is floored at 1 ms so a zero-length word cannot cause a division by zero.
            // KARAOKE and APPLE use it.
            val durationMs = (endMs - startMs).coerceAtLeast(1L)

            when (style) {
                LyricsAnimationStyle.FADE -> {
                    // Transición gradual palabra por palabra con anticipación y suavizado
                    val anticipationMs = 220L
                    // FADE starts brightening a word 220 ms before its start time. The value is
                    // floored at 0, so the first word, which starts at 0, begins from 0 ms.
                    val baseStart = (startMs - anticipationMs).coerceAtLeast(0L)
                    // Progress is linear from baseStart to endMs. For you (500–750 ms), baseStart
                    // is 280, so at 515 ms progress is 235 / 470 = 0.5. Because this window opens
                    // before startMs, a word can begin brightening while the previous word is
                    // still active.
                    val progress = when {
                        playbackTimeMs >= endMs -> 1f
                        playbackTimeMs <= baseStart -> 0f
                        else -> ((playbackTimeMs - baseStart).toFloat() / (endMs - baseStart).coerceAtLeast(1L).toFloat()).coerceIn(0f, 1f)
                    }

                    // Aplicar suavizado en las transiciones Gradual / Fade
                    val smoothedAlpha = progress * progress * (3f - 2f * progress)
                    // The smoothstep value is mapped to an alpha of 0.12 for words not yet
                    // reached, rising to 1 for finished words. At progress 0.5, smoothstep gives
                    // 0.5 and the alpha is 0.56.
                    val finalAlpha = 0.12f + (0.88f * smoothedAlpha)
                    // Bold switches on only above 0.55, so at a smoothed value of 0.5 the word is
                    // still Normal.
                    val fontWeight = if (smoothedAlpha > 0.55f) FontWeight.Bold else FontWeight.Normal

                    // This is the peak glow blur. The glow preference only raises it from 14 to
                    // 22; it does not turn the glow off.
                    val glowRadius = if (enableGlowEffect) 22f else 14f
                    pushStyle(
                        SpanStyle(
                            color = activeColor.copy(alpha = finalAlpha),
                            fontWeight = fontWeight,
                            shadow = if (progress in 0.08f..0.98f) {
                                // The glow pulses once per word. Shadow alpha and blur follow
                                // sin(progress·π), peaking at progress 0.5, and there is no shadow
                                // outside 0.08–0.98, so finished and unreached words stay unlit.
                                val glowPulse = sin(progress * PI.toFloat())
                                Shadow(
                                    color = activeColor.copy(alpha = glowPulse * (if (enableGlowEffect) 0.7f else 0.45f)),
                                    offset = Offset.Zero,
                                    blurRadius = glowRadius * glowPulse
                                )
                            } else null
                        )
                    )
                    append(text)
                    pop()
                }

                // Classic fill: the active word is split at a character index proportional to
                // elapsed time. The filled prefix is bright and glowing, and the rest is dim.
                LyricsAnimationStyle.KARAOKE -> {
                    if (isWordActive) {
                        val progress = ((playbackTimeMs - startMs).toFloat() / durationMs.toFloat()).coerceIn(0f, 1f)
                        // For show (1200–1700 ms) at 1450 ms, progress is 0.5 and 0.5 × 4 = 2, so
                        // sh is filled and ow is not. Because toInt truncates, a character fills
                        // only once it is fully reached, and at endMs the whole word is filled.
                        val highlightEnd = (progress * text.length).toInt().coerceIn(0, text.length)
                        val filledPart = text.substring(0, highlightEnd)
                        val unfilledPart = text.substring(highlightEnd)

                        // Each part gets a span only when it is non-empty, so at the very start of
                        // a word only the unfilled span is pushed.
                        if (filledPart.isNotEmpty()) {
                            pushStyle(SpanStyle(
                                color = activeColor,
                                fontWeight = FontWeight.Black,
                                shadow = Shadow(activeColor, Offset.Zero, if (enableGlowEffect) 18f else 10f)
                            ))
                            append(filledPart)
                            pop()
                        }
                        if (unfilledPart.isNotEmpty()) {
                            pushStyle(SpanStyle(color = activeColor.copy(alpha = 0.35f), fontWeight = FontWeight.Medium))
                            append(unfilledPart)
                            pop()
                        }
                    } else if (isWordPast) {
                        // Finished words stay at full colour but use Bold rather than Black and
                        // have no shadow, so only the active word glows.
                        pushStyle(SpanStyle(color = activeColor, fontWeight = FontWeight.Bold))
                        append(text)
                        pop()
                    } else {
                        // Upcoming words use the same dim 0.35 alpha as the unfilled part of the
                        // active word.
                        pushStyle(SpanStyle(color = activeColor.copy(alpha = 0.35f), fontWeight = FontWeight.Medium))
                        append(text)
                        pop()
                    }
                }

                LyricsAnimationStyle.GLOW -> {
                    // GLOW has no progress within a word. Each word jumps between three fixed
                    // levels: upcoming words at 0.35 alpha, the active word at 1.0 and past words
                    // at 0.85, with matching weights.
                    val alpha = when { isWordActive -> 1f; isWordPast -> 0.85f; else -> 0.35f }
                    val weight = when { isWordActive -> FontWeight.Black; isWordPast -> FontWeight.Bold; else -> FontWeight.Medium }
                    pushStyle(SpanStyle(
                        color = activeColor.copy(alpha = alpha),
                        fontWeight = weight,
                        shadow = when {
                            // Only the active word gets the strong glow, 26 or 16 px depending on
                            // the preference. Past words keep a faint fixed 8 px shadow.
                            isWordActive -> Shadow(activeColor, Offset.Zero, if (enableGlowEffect) 26f else 16f)
                            isWordPast   -> Shadow(activeColor.copy(alpha = 0.3f), Offset.Zero, 8f)
                            else -> null
                        }
                    ))
                    append(text)
                    pop()
                }

                LyricsAnimationStyle.APPLE -> {
                    // Iluminación progresiva de la palabra activa con suavizado
                    val progress = when {
                        // Inside the active word, progress is elapsed time divided by the word's
                        // duration. Past words count as 1 and upcoming words as 0.
                        isWordActive -> ((playbackTimeMs - startMs).toFloat() / durationMs.toFloat()).coerceIn(0f, 1f)
                        isWordPast -> 1f
                        else -> 0f
                    }
                    // This is smoothstep, 3p² − 2p³, the same curve FADE uses with its terms in
                    // another order. At p = 0.5 it gives 0.5.
                    val smoothed = (3f - progress * 2f) * (progress * progress)
                    val alpha = when {
                        isWordPast -> 0.95f
                        // The active word brightens from 0.45 to 1.0 alpha as smoothed goes from 0
                        // to 1; at smoothed 0.5 the alpha is 0.725. Past words settle at 0.95.
                        isWordActive -> 0.55f * smoothed + 0.45f
                        else -> 0.35f
                    }
                    // Active and past words are ExtraBold; only upcoming words are Medium.
                    val weight = if (!isWordActive && !isWordPast) FontWeight.Medium else FontWeight.ExtraBold
                    pushStyle(SpanStyle(
                        color = activeColor.copy(alpha = alpha),
                        fontWeight = weight,
                        shadow = if (isWordActive && smoothed > 0.1f) {
                            // The shadow appears only once smoothed exceeds 0.1. After that, its
                            // alpha (up to 0.8) and its blur grow with smoothed, and past words
                            // have no shadow.
                            Shadow(
                                activeColor.copy(alpha = smoothed * 0.8f),
                                Offset.Zero,
                                (if (enableGlowEffect) 20f else 12f) * smoothed
                            )
                        } else null
                    ))
                    append(text)
                    pop()
                }

                else -> {}
            }

            // The separating space is appended outside any span, so it takes the Text defaults.
            if (index < words.size - 1) append(" ")
        }
    }

    // No fontWeight is set here because each span supplies its own.
    Text(
        text = annotated,
        modifier = modifier,
        fontSize = 20.sp,
        textAlign = TextAlign.Center,
        lineHeight = 26.sp
    )
}

// ═══════════════════════════════════════════════════════════════════════════════
// DIÁLOGO PRINCIPAL
// ═══════════════════════════════════════════════════════════════════════════════

@Composable
fun KaraokeStylePreviewDialog(
    currentStyle: LyricsAnimationStyle,
    onStyleSelected: (LyricsAnimationStyle) -> Unit,
    onDismiss: () -> Unit
) {
    // The chosen style is kept locally and passed to onStyleSelected only by Listo; Cancelar and
    // outside dismissal drop it. The remember has no key, so a new currentStyle passed in while
    // the dialog stays open does not reset the selection.
    var selectedStyle by remember { mutableStateOf(currentStyle) }
    // The three switches read and write preferences directly through these pairs. They default to
    // glow off, with adaptive colour and multi-singer on. Each setter runs as soon as its switch
    // changes, and Cancelar does not call them back.
    val (enableGlowEffect, onEnableGlowEffectChange) = rememberPreference(LyricsGlowEffectKey, false)
    val (enableAdaptiveColor, onEnableAdaptiveColorChange) = rememberPreference(AdaptiveLyricsColorKey, true)
    val (enableMultiSinger, onEnableMultiSingerChange) = rememberPreference(MultiSingerColorKey, true)

    // Timer continuo para la animación en vivo de la vista previa
    val infiniteTransition = rememberInfiniteTransition(label = "lyricPreviewTimer")
    // This is a linear clock from 0 to 4200 ms that restarts each cycle. The words end at 3600 ms,
    // which leaves room for FADE's fade-out from 3750 ms before the jump back to 0. The float is
    // truncated to whole milliseconds when it is passed to the line.
    val playbackTimeMs by infiniteTransition.animateFloat(
        initialValue = 0f,
        targetValue = 4200f,
        animationSpec = infiniteRepeatable(
            animation = tween(4200, easing = LinearEasing),
            repeatMode = RepeatMode.Restart
        ),
        label = "playbackTimeMs"
    )

    val primaryColor = MaterialTheme.colorScheme.primary
    // With adaptive colour on, the preview uses the theme's primary colour; with it off, it uses a
    // fixed colour. Either way, the switch changes the preview at once.
    val previewActiveColor = if (enableAdaptiveColor) primaryColor else Color(0xFF00E5FF)

    // The when has no else branch, so Kotlin requires a branch for each style, and any new
    // LyricsAnimationStyle needs its own description here.
    val currentDescription = when (selectedStyle) {
        LyricsAnimationStyle.NONE -> "Resaltado fijo e instantáneo de toda la línea activa completa, sin saltos por palabra."
        LyricsAnimationStyle.FADE -> "Aparición atmosférica: cada palabra emerge suavemente desde la penumbra con transición gradual."
        LyricsAnimationStyle.GLOW -> "Destello neón intenso sobre cada palabra activa con pulso luminoso."
        LyricsAnimationStyle.SLIDE -> "Desplazamiento lateral fluido con barrido continuo de luz y onda de izquierda a derecha."
        LyricsAnimationStyle.KARAOKE -> "Relleno clásico letra por letra sincronizado con el ritmo exacto de la voz."
        LyricsAnimationStyle.APPLE -> "Iluminación progresiva palabra por palabra con suavizado dinámico estilo Apple Music."
    }

    // Setting usePlatformDefaultWidth to false lifts the platform's default dialog width, which
    // lets fillMaxWidth(0.94f) take effect. Listo reports the selection and then dismisses;
    // Cancelar only dismisses.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = {
            Text(
                text = "Selecciona el Estilo Visual",
                style = MaterialTheme.typography.titleSmall
            )
        },
        modifier = Modifier
            .fillMaxWidth(0.94f)
            .padding(vertical = 16.dp),
        properties = DialogProperties(usePlatformDefaultWidth = false),
        confirmButton = {
            Text(
                text = "Listo",
                modifier = Modifier.clickable { onStyleSelected(selectedStyle); onDismiss() }
            )
        },
        dismissButton = {
            Text(
                text = "Cancelar",
                modifier = Modifier.clickable { onDismiss() }
            )
        },
        text = {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .verticalScroll(rememberScrollState())
            ) {

                // ── VENTANA DE SIMULACIÓN DE VISTA PREVIA EN VIVO ──────────────
                Text(
                    text = "VISTA PREVIA EN VIVO",
                    style = MaterialTheme.typography.labelSmall.copy(
                        color = MaterialTheme.colorScheme.primary,
                        fontWeight = FontWeight.Bold,
                        letterSpacing = 1.sp
                    )
                )
                Spacer(modifier = Modifier.height(8.dp))

                // The fixed 210 dp height and fixed dark colour keep the panel's size and
                // background unchanged regardless of the animated line or the dialog theme.
                Surface(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(210.dp),
                    shape = RoundedCornerShape(18.dp),
                    color = Color(0xFF0C0C14),
                    border = BorderStroke(1.dp, Color.White.copy(alpha = 0.12f))
                ) {
                    // A 140 dp radial glow in the preview colour sits behind the centred text
                    // column, so it also follows the adaptive-colour switch.
                    Box(modifier = Modifier.padding(16.dp)) {
                        // Fondo simulado de portada
                        Box(
                            modifier = Modifier
                                .size(140.dp)
                                .align(Alignment.Center)
                                .background(
                                    brush = Brush.radialGradient(
                                        colors = listOf(
                                            previewActiveColor.copy(alpha = 0.25f),
                                            Color.Transparent
                                        )
                                    ),
                                    shape = CircleShape
                                )
                        )

                        // Three lines are stacked here: dim lines above and below the animated
                        // active line.
                        Column(
                            modifier = Modifier.fillMaxWidth().align(Alignment.Center),
                            verticalArrangement = Arrangement.Center,
                            horizontalAlignment = Alignment.CenterHorizontally
                        ) {
                            // Línea Inactiva Superior
                            Text(
                                text = "I've been on my own for long enough",
                                color = Color.White.copy(alpha = 0.38f),
                                fontSize = 14.sp,
                                fontWeight = FontWeight.Medium,
                                textAlign = TextAlign.Center
                            )

                            Spacer(modifier = Modifier.height(10.dp))

                            // Línea Activa Central Animada
                            ActivePreviewLyricLine(
                                words = PREVIEW_WORDS,
                                playbackTimeMs = playbackTimeMs.toLong(),
                                style = selectedStyle,
                                activeColor = previewActiveColor,
                                enableGlowEffect = enableGlowEffect
                            )

                            // When multi-singer is on, the next line uses a separate fixed colour
                            // at 0.55 alpha to show a second singer. When it is off, the line
                            // matches the dim upper line.
                            Spacer(modifier = Modifier.height(10.dp))

                            // Línea Inactiva Inferior
                            Text(
                                text = "I'm going through withdrawals",
                                color = if (enableMultiSinger) Color(0xFFFF2A85).copy(alpha = 0.55f) else Color.White.copy(alpha = 0.38f),
                                fontSize = 14.sp,
                                fontWeight = FontWeight.Medium,
                                textAlign = TextAlign.Center
                            )
                        }
                    }
                }

                Spacer(modifier = Modifier.height(18.dp))

                // ── SELECTOR DE ESTILOS ──────────────────────────────────────────
                Text(
                    text = "Selecciona el Estilo Visual",
                    style = MaterialTheme.typography.titleSmall.copy(fontWeight = FontWeight.Bold)
                )
                Spacer(modifier = Modifier.height(8.dp))
                // The chips scroll sideways so that all six fit on narrow screens. Tapping one
                // only changes selectedStyle, which updates the preview and the description at
                // once.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .horizontalScroll(rememberScrollState()),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    // The chip order is fixed here and does not depend on the enum's order. Each
                    // pair holds a style and the label shown for it.
                    listOf(
                        LyricsAnimationStyle.APPLE to "Apple Music",
                        LyricsAnimationStyle.KARAOKE to "Karaoke Clásico",
                        LyricsAnimationStyle.GLOW to "Resplandor Glow",
                        LyricsAnimationStyle.FADE to "Desvanecimiento",
                        LyricsAnimationStyle.SLIDE to "Deslizamiento",
                        LyricsAnimationStyle.NONE to "Fijo"
                    ).forEach { (style, label) ->
                        val isSelected = selectedStyle == style
                        // Clipping first rounds both the background and the click ripple. Padding
                        // comes after clickable, so the whole chip, padding included, responds to
                        // taps. Unselected chips get a 0 dp transparent border.
                        Box(
                            modifier = Modifier
                                .clip(RoundedCornerShape(20.dp))
                                .background(
                                    if (isSelected)
                                        MaterialTheme.colorScheme.primaryContainer
                                    else
                                        MaterialTheme.colorScheme.surfaceContainerHigh,
                                    shape = RectangleShape
                                )
                                .border(
                                    if (isSelected) 1.5.dp else 0.dp,
                                    if (isSelected) MaterialTheme.colorScheme.primary else Color.Transparent,
                                    RoundedCornerShape(20.dp)
                                )
                                .clickable { selectedStyle = style }
                                .padding(horizontal = 14.dp, vertical = 8.dp)
                        ) {
                            Text(
                                text = label,
                                style = MaterialTheme.typography.bodyMedium.copy(
                                    color = if (isSelected)
                                        MaterialTheme.colorScheme.onPrimaryContainer
                                    else
                                        MaterialTheme.colorScheme.onSurface,
                                    fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Normal
                                )
                            )
                        }
                    }
                }

                Spacer(modifier = Modifier.height(8.dp))

                // Descripción dinámica del estilo elegido
                Text(
                    text = currentDescription,
                    style = MaterialTheme.typography.bodySmall.copy(
                        color = MaterialTheme.colorScheme.primary.copy(alpha = 0.9f)
                    )
                )

                Spacer(modifier = Modifier.height(14.dp))

                // ── CONTROLES AVANZADOS ──────────────────────────────────────────

                // 1. Color Adaptativo a la portada
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable { onEnableAdaptiveColorChange(!enableAdaptiveColor) }
                        .padding(vertical = 6.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.SpaceBetween
                ) {
                    // The weighted column takes the remaining width, so long labels wrap instead
                    // of pushing the switch off the row.
                    Column(modifier = Modifier.weight(1f).padding(end = 8.dp)) {
                        Text(
                            text = "Color Adaptativo a la Portada",
                            style = MaterialTheme.typography.bodyLarge.copy(fontWeight = FontWeight.SemiBold)
                        )
                        Text(
                            text = "La letra activa toma el color primario del álbum reproduciéndose",
                            style = MaterialTheme.typography.bodySmall.copy(color = MaterialTheme.colorScheme.onSurfaceVariant)
                        )
                    }
                    // The row click and the switch both toggle the same preference, so tapping
                    // anywhere in the row flips it.
                    Switch(checked = enableAdaptiveColor, onCheckedChange = onEnableAdaptiveColorChange)
                }

                // 2. Resplandor Neón / Glow
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable { onEnableGlowEffectChange(!enableGlowEffect) }
                        .padding(vertical = 6.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.SpaceBetween
                ) {
                    Column(modifier = Modifier.weight(1f).padding(end = 8.dp)) {
                        Text(
                            text = "Resplandor Neón (Glow)",
                            style = MaterialTheme.typography.bodyLarge.copy(fontWeight = FontWeight.SemiBold)
                        )
                        Text(
                            text = "Añade un aura luminosa a la palabra que se está cantando",
                            style = MaterialTheme.typography.bodySmall.copy(color = MaterialTheme.colorScheme.onSurfaceVariant)
                        )
                    }
                    // Every style path above reads enableGlowEffect, so this switch changes the
                    // preview's shadows in all six styles.
                    Switch(checked = enableGlowEffect, onCheckedChange = onEnableGlowEffectChange)
                }

                // 3. Duetos / Multi-Singer
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable { onEnableMultiSingerChange(!enableMultiSinger) }
                        .padding(vertical = 6.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.SpaceBetween
                ) {
                    Column(modifier = Modifier.weight(1f).padding(end = 8.dp)) {
                        Text(
                            text = "Colores por Cantante (Dúos)",
                            style = MaterialTheme.typography.bodyLarge.copy(fontWeight = FontWeight.SemiBold)
                        )
                        Text(
                            text = "Distingue cada vocalista con un color propio en canciones compartidas",
                            style = MaterialTheme.typography.bodySmall.copy(color = MaterialTheme.colorScheme.onSurfaceVariant)
                        )
                    }
                    // Only the lower preview line reacts to this switch; the active line is
                    // unaffected.
                    Switch(checked = enableMultiSinger, onCheckedChange = onEnableMultiSingerChange)
                }
            }
        }
    )
}
