/*
 * Draws text on a single line and cuts its font size by a tenth after each layout that overflows
 * the width. Nothing is drawn until a layout fits.
 */
package coil3.util

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.text.TextStyle

/** One line of [text] whose font size shrinks step by step until it fits the width. */
@Composable
fun AutoResizingText(text: String, modifier: Modifier = Modifier, style: TextStyle) {
    // Keyed on text and style, so a new text or style starts again from the style's own size. A
    // 20sp style becomes 18sp, then 16.2sp, until a layout no longer overflows.
    var fontSize by remember(text, style) { mutableStateOf(style.fontSize) }
    var fits by remember(text, style) { mutableStateOf(false) }
    Text(
        text = text,
        modifier = modifier.drawWithContent { if (fits) drawContent() },
        style = style.copy(fontSize = fontSize),
        maxLines = 1,
        softWrap = false,
        onTextLayout = { if (it.didOverflowWidth) fontSize *= 0.9f else fits = true }
    )
}
