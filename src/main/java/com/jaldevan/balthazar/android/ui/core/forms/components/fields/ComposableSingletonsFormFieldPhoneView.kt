/*
 * Keeps one reusable composable for the phone field's required marker: a 22dp icon tinted with the
 * theme's component color.
 */
package com.jaldevan.balthazar.android.ui.core.forms.components.fields

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme

// Shared "required" marker icon for the phone field.
internal object `ComposableSingletons$FormFieldPhoneViewKt` {

  /**
   * The null content description marks the icon as decorative, so screen readers skip it.
   */
  internal val `lambda$82618395`: @Composable () -> Unit = {
    val painter = painterResource(id = R.drawable.required)
    Icon(
      painter = painter,
      contentDescription = null,
      modifier = Modifier.size(22.dp),
      tint = AppTheme.themedComponentColor
    )
  }
}
