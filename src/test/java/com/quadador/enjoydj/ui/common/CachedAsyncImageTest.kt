/*
 * Renders CachedAsyncImage with a null model in a Compose test under Robolectric's native graphics
 * mode. It then draws the root view into a bitmap and checks that one pixel has the error
 * painter's red, not the placeholder's blue. NATIVE mode makes View.draw produce real pixel
 * colours, so the check can read them.
 */
package com.quadador.enjoydj.ui.common

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.foundation.layout.size
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.ColorPainter
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.unit.dp
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
class CachedAsyncImageTest {
    @get:Rule
    val compose = createComposeRule()

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aFailedLoadShowsTheErrorPainterEvenWithAPlaceholder() {
        compose.setContent {
            CachedAsyncImage(
                // A null model fails at once, so the error state is reached before the first check.
                model = null,
                contentDescription = null,
                modifier = Modifier.size(40.dp),
                placeholder = ColorPainter(Color.Blue),
                error = ColorPainter(Color.Red),
            )
        }
        // Lets composition and any state change settle before the bitmap is drawn.
        compose.waitForIdle()
        assertEquals(Color.Red.toArgb(), centrePixel())
    }

    private fun centrePixel(): Int {
        // The root semantics node's owner is cast to ViewRootForTest to reach the Android view
        // that hosts the composition.
        val screen = (compose.onRoot().fetchSemanticsNode().root as ViewRootForTest).view
        val bitmap = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
        screen.draw(Canvas(bitmap))
        // At the default density the 40 dp image is drawn from the root's top-left corner, so
        // pixel (10, 10) falls inside it.
        return bitmap.getPixel(10, 10)
    }
}
