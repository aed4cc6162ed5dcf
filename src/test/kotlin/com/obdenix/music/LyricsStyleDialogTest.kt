/*
 * Compose UI tests that open the lyrics style dialog from the start screen and check what reaches
 * preferences. One test picks styles and confirms or cancels. The other flips the three switches
 * and checks they persist into a recreated activity.
 */
package com.obdenix.music

import androidx.compose.ui.test.assertIsOff
import androidx.compose.ui.test.assertIsOn
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.novasound.music.R
import com.obdenix.music.constants.AdaptiveLyricsColorKey
import com.obdenix.music.constants.LyricsAnimationStyleKey
import com.obdenix.music.constants.LyricsGlowEffectKey
import com.obdenix.music.constants.MultiSingerColorKey
import com.obdenix.music.utils.preferences
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** A window tall enough to show the whole dialog. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1200dp")
class LyricsStyleDialogTest {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    /**
     * This description is shown for the selected style, so its presence marks Karaoke as the
     * current choice.
     */
    private val karaoke = "Relleno clásico letra por letra sincronizado con el ritmo exacto de la voz."

    private fun openDialog() =
        compose.onNodeWithText(compose.activity.getString(R.string.home_lyrics_style)).performClick()

    private fun click(text: String) = compose.onNodeWithText(text).performClick()

    private fun savedStyle() = compose.activity.preferences.getString(LyricsAnimationStyleKey, null)

    @Test
    fun listoSavesThePickedStyleAndCancelarDropsIt() {
        openDialog()
        // The dialog is open, and before any pick it shows the preview and the default style's
        // description.
        compose.onNodeWithText("VISTA PREVIA EN VIVO").assertExists()
        compose.onNodeWithText("Maybe you can show me how to love").assertExists()
        compose.onNodeWithText("Iluminación progresiva palabra por palabra con suavizado dinámico estilo Apple Music.")
            .assertExists()
        click("Karaoke Clásico")
        compose.onNodeWithText(karaoke).assertExists()
        click("Listo")
        // Listo closes the dialog and writes the chosen style's stored name.
        compose.onNodeWithText("VISTA PREVIA EN VIVO").assertDoesNotExist()
        assertEquals("KARAOKE", savedStyle())

        openDialog()
        compose.onNodeWithText(karaoke).assertExists()
        click("Fijo")
        // Fijo is picked and then cancelled. The saved value stays KARAOKE and reopening shows
        // Karaoke again, so a pick is stored only on confirmation.
        click("Cancelar")
        assertEquals("KARAOKE", savedStyle())
        openDialog()
        compose.onNodeWithText(karaoke).assertExists()
    }

    @Test
    fun eachSwitchAndRowSavesAtOnceAndKeepsInANewActivity() {
        openDialog()
        // The first switch is clicked by index, and the next two by their row labels, so both the
        // switch and the row toggle.
        compose.onAllNodes(isToggleable())[0].performClick()
        click("Resplandor Neón (Glow)")
        click("Colores por Cantante (Dúos)")
        val prefs = compose.activity.preferences
        assertEquals(listOf(false, true, false), listOf(AdaptiveLyricsColorKey, LyricsGlowEffectKey, MultiSingerColorKey).map {
            // A missing key reads as true here. A false result therefore proves the key was
            // actually written as false.
            prefs.getBoolean(it, !prefs.contains(it))
        })

        // The new activity must rebuild each switch from the stored values: off, on, off.
        compose.activityRule.scenario.recreate()
        compose.onAllNodes(isToggleable())[0].assertIsOff()
        compose.onAllNodes(isToggleable())[1].assertIsOn()
        compose.onAllNodes(isToggleable())[2].assertIsOff()
    }
}
