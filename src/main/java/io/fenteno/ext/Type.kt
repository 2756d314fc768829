/*
 * Nine element kinds, kept under @Keep so code shrinking leaves their names intact.
 */
package io.fenteno.ext

import androidx.annotation.Keep

@Keep
enum class Type {
    vstack, hstack, zstack, spacer, video, label, image, carousel, separator
}
