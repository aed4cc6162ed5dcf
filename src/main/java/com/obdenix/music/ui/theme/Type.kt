/*
 * Declares the app's font family, built from one bundled font resource.
 */
package com.obdenix.music.ui.theme

import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import com.novasound.music.R

val bbhBartle = FontFamily(Font(R.font.bbh_bartle))
