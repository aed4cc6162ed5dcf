/*
 * Checks that the start screen displays its three entries, each found by the text of its string
 * resource.
 */
package com.obdenix.music

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import com.novasound.music.R
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun startScreenShowsItsThreeEntries() {
        for (id in listOf(R.string.home_micro_sd, R.string.home_lyrics_style, R.string.home_wrapped)) {
            compose.onNodeWithText(compose.activity.getString(id)).assertIsDisplayed()
        }
    }
}
