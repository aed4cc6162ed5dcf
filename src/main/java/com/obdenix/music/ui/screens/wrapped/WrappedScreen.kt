/*
 * Shows the Wrapped intro on a dark background, driving its four entrance values with Animatables
 * that run from 0 to 1. They run one after another at 500 ms each, so the whole entrance takes two
 * seconds.
 */
package com.obdenix.music.ui.screens.wrapped

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import com.obdenix.music.ui.screens.wrapped.pages.WrappedIntroContent

/** The Wrapped screen: its intro page fades in logo, title, subtitle and button one after another. */
@Composable
fun WrappedScreen(navController: NavHostController) {
    val density = LocalDensity.current
    // Remembered so recomposition keeps the running animations; destructuring takes the list's
    // four entries in order.
    val (logo, title, subtitle, button) = remember { List(4) { Animatable(0f) } }
    LaunchedEffect(Unit) {
        // animateTo suspends until it finishes, so each value starts only after the previous one
        // ends.
        listOf(logo, title, subtitle, button).forEach { it.animateTo(1f, tween(500)) }
    }
    BoxWithConstraints(Modifier.fillMaxSize().background(Color(0xFF1A1030))) {
        // The logo's value feeds scale, so the logo grows from nothing to full size. offsetY is a
        // fixed 40 dp in pixels, which is 120 px at density 3.
        WrappedIntroContent(
            density = density,
            scale = logo.asState(),
            offsetY = with(density) { 40.dp.toPx() },
            alpha = title.asState(),
            subtitleAlpha = subtitle.asState(),
            buttonAlpha = button.asState(),
            onClick = { navController.popBackStack() },
        )
    }
}
