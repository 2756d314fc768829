// Stand-in for dev.chrisbanes.haze:haze-materials (not served by any registry here; haze itself is served):
// ready-made haze styles, here a blur with a tint of the container colour, more opaque for thicker materials.
package dev.chrisbanes.haze.materials

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import dev.chrisbanes.haze.HazeStyle
import dev.chrisbanes.haze.HazeTint

object HazeMaterials {

    @Composable
    @ReadOnlyComposable
    fun thick(containerColor: Color = MaterialTheme.colorScheme.surface): HazeStyle =
        HazeStyle(
            backgroundColor = containerColor,
            tint = HazeTint(containerColor.copy(alpha = 0.85f)),
            blurRadius = 24.dp,
            noiseFactor = 0.15f,
        )
}
