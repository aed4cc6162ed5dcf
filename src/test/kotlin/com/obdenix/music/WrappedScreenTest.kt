/*
 * Opens the wrapped intro from the start screen in two window heights. It checks the year, logo,
 * title and subtitle, then that the screen's single clickable node leads back to the start screen.
 */
package com.obdenix.music

import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.novasound.music.R
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.time.LocalDate

@RunWith(RobolectricTestRunner::class)
class WrappedScreenTest {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    private fun str(id: Int) = compose.activity.getString(id)

    private fun showsTheIntroAndItsButtonReturns() {
        compose.onNodeWithText(str(R.string.home_wrapped)).performClick()
        compose.waitForIdle()
        // The year shown is the current one, but never below 2026.
        compose.onNodeWithText(maxOf(LocalDate.now().year, 2026).toString()).assertExists()
        compose.onNodeWithContentDescription(str(R.string.wrapped_logo_content_description)).assertIsDisplayed()
        // The intro title text appears in exactly three nodes.
        compose.onAllNodesWithText(str(R.string.wrapped_intro_title)).assertCountEquals(3)
        compose.onNodeWithText(str(R.string.wrapped_intro_subtitle)).assertIsDisplayed()
        // onNode requires exactly one node with a click action, so a second clickable element
        // would fail here.
        compose.onNode(hasClickAction()).performClick()
        compose.onNodeWithText(str(R.string.home_wrapped)).assertIsDisplayed()
    }

    @Test
    @Config(qualifiers = "w400dp-h800dp")
    fun inATallWindow() = showsTheIntroAndItsButtonReturns()

    @Test
    @Config(qualifiers = "w400dp-h420dp")
    fun inAWindowLowerThan480dp() = showsTheIntroAndItsButtonReturns()
}
