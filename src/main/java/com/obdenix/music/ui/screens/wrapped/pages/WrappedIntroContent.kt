/*
 * Draws the opening page of a yearly recap: a large outlined year turned on its side along the
 * left edge, behind a centred column of logo, title, subtitle and button. The caller passes
 * animated State values, and each element reads one of them inside graphicsLayer, so it fades in
 * and slides up from offsetY pixels to its resting place as the value rises from 0 to 1. Because
 * these reads happen in the layer block, the values can change on every frame without recomposing
 * the layout. Sizes switch between two sets depending on whether the available height is under 480
 * dp, and tapping the button calls onClick.
 */
package com.obdenix.music.ui.screens.wrapped.pages

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.obdenix.music.ui.theme.bbhBartle
import com.novasound.music.R
import coil3.util.AutoResizingText
import java.time.LocalDate

/**
 * Needs a BoxWithConstraintsScope receiver because it reads maxHeight and maxWidth and aligns the
 * ghost year within that box.
 */
@Composable
fun BoxWithConstraintsScope.WrappedIntroContent(
    density: Density,
    scale: State<Float>,
    offsetY: Float,
    alpha: State<Float>,
    subtitleAlpha: State<Float>,
    buttonAlpha: State<Float>,
    onClick: () -> Unit,
) {
    // Picks the smaller set of sizes on short screens; for example, a 400 dp tall box gives a 130
    // sp year, 76 dp logo and 20 dp vertical padding.
    val compact = maxHeight < 480.dp
    // The title box is 78% of this width, so a 360 dp wide box gives a title area of about 280.8
    // dp.
    val maxW = maxWidth

    // Runs for as long as this page stays in composition; the two values below loop back and forth
    // forever, reversing at each end.
    val infinite = rememberInfiniteTransition(label = "WrappedIntro bg")
    // Swings between 0.98 and 1.04, taking 3.6 s in each direction.
    val animatedScale by infinite.animateFloat(
        initialValue = 0.98f,
        targetValue = 1.04f,
        animationSpec = infiniteRepeatable(
            animation = tween(3600, easing = LinearEasing),
            repeatMode = RepeatMode.Reverse
        ),
        label = "intro scale"
    )
    // Swings between -92 and -88 degrees, taking 5.2 s in each direction.
    val animatedRotation by infinite.animateFloat(
        initialValue = -92f,
        targetValue = -88f,
        animationSpec = infiniteRepeatable(
            animation = tween(5200, easing = LinearEasing),
            repeatMode = RepeatMode.Reverse
        ),
        label = "intro rotation"
    )

    // Ghost year
    Box(
        modifier = Modifier
            .align(Alignment.CenterStart)
            .offset(x = if (compact) (-12).dp else (-24).dp)
            .graphicsLayer {
                // A -90 degree turn makes the year read bottom to top, and the negative x offset
                // above pushes it partly past the left edge.
                rotationZ = -90f
            },
        contentAlignment = Alignment.Center
    ) {
        // Shows the current year but never one below 2026, so any earlier clock reading displays
        // 2026.
        var year = LocalDate.now().year
        if (year < 2026) {
            year = 2026
        }
        // The Stroke draw style paints only outlines, and the stroke width is turned from 2.2 dp
        // into pixels with the supplied density.
        Text(
            text = year.toString(),
            softWrap = false,
            maxLines = 1,
            style = TextStyle(
                color = Color.White.copy(alpha = 0.25f),
                fontSize = if (compact) 130.sp else 180.sp,
                fontWeight = FontWeight.Black,
                fontFamily = FontFamily.SansSerif,
                letterSpacing = 4.sp,
                drawStyle = Stroke(
                    width = with(density) { 2.2f.dp.toPx() }
                )
            )
        )
    }

    // Fills the box and centres its children on both axes, so they stay in the middle whatever the
    // screen height.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(horizontal = 32.dp, vertical = if (compact) 20.dp else 48.dp)
            ,
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Image(
            painter = painterResource(R.drawable.app_logo),
            contentDescription = stringResource(R.string.wrapped_logo_content_description),
            modifier = Modifier
                .size(if (compact) 76.dp else 104.dp)
                .clip(RoundedCornerShape(if (compact) 18.dp else 24.dp))
                .graphicsLayer {
                    // Opacity and lift both follow scale; with scale 0.5 and offsetY 40, the logo
                    // is half transparent and sits 20 px below its resting place.
                    this.alpha = scale.value
                    translationY = (1f - scale.value) * offsetY
                },
            contentScale = ContentScale.Crop
        )

        Spacer(modifier = Modifier.height(if (compact) 12.dp else 20.dp))

        val titleFontSize = if (compact) 38.sp else 46.sp
        val titleText = stringResource(R.string.wrapped_intro_title)
        // Fades and rises with alpha; at 0 it is invisible and offset by the full offsetY, and at
        // 1 it is fully shown in place.
        Box(
            modifier = Modifier
                .width(maxW * 0.78f)
                .graphicsLayer {
                    this.alpha = alpha.value
                    translationY = (1f - alpha.value) * offsetY
                },
            contentAlignment = Alignment.Center
        ) {
                // Layered copies give the title a drop shadow
                AutoResizingText(
                    text = titleText,
                    modifier = Modifier
                        .fillMaxWidth()
                        .offset(2.dp, 2.dp),
                    style = TextStyle(
                        color = Color.DarkGray,
                        fontSize = titleFontSize,
                        fontFamily = bbhBartle,
                        letterSpacing = 2.sp,
                        textAlign = TextAlign.Center,
                    )
                )
                // A lighter copy at half the shadow's offset softens the edge between the shadow
                // and the white text.
                AutoResizingText(
                    text = titleText,
                    modifier = Modifier
                        .fillMaxWidth()
                        .offset(1.dp, 1.dp),
                    style = TextStyle(
                        color = Color.Gray,
                        fontSize = titleFontSize,
                        fontFamily = bbhBartle,
                        letterSpacing = 2.sp,
                        textAlign = TextAlign.Center,
                    )
                )
                // Box draws its children in order, so this white copy, placed last and not offset,
                // sits on top of both shadow copies.
                AutoResizingText(
                    text = titleText,
                    modifier = Modifier
                        .fillMaxWidth(),
                    style = TextStyle(
                        color = Color.White,
                        fontSize = titleFontSize,
                        fontFamily = bbhBartle,
                        letterSpacing = 2.sp,
                        textAlign = TextAlign.Center,
                    )
                )
        }

        Spacer(modifier = Modifier.height(if (compact) 8.dp else 12.dp))

        Text(
            text = stringResource(R.string.wrapped_intro_subtitle),
            modifier = Modifier
                .padding(horizontal = 16.dp)
                .graphicsLayer {
                    // Follows its own State, so the subtitle can enter at a different time than
                    // the title.
                    this.alpha = subtitleAlpha.value
                    translationY = (1f - subtitleAlpha.value) * offsetY
                },
            color = Color.White.copy(alpha = 0.88f),
            fontSize = if (compact) 15.sp else 16.sp,
            textAlign = TextAlign.Center
        )

        // The gap above the button is the largest spacing in the column, shrinking from 44 dp to
        // 22 dp on compact screens.
        Spacer(modifier = Modifier.height(if (compact) 22.dp else 44.dp))

        Button(
            onClick = onClick,
            modifier = Modifier.graphicsLayer {
                // Fades and slides with buttonAlpha, using the same formula as the other elements.
                this.alpha = buttonAlpha.value
                translationY = (1f - buttonAlpha.value) * offsetY
            },
            shape = RoundedCornerShape(50),
            colors = ButtonDefaults.buttonColors(
                containerColor = Color.White,
            )
        ) {
                Text(
                    "",
                )
        }
    }
}
