package com.jaldevan.balthazar.android.ui.core.forms.components.fields

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.jaldevan.balthazar.android.R

// Shared composable icons reused by the autocomplete list field.
internal object `ComposableSingletons$FormFieldAutocompleteListViewKt` {

  /**
   * Close icon with no size or tint set, so the Icon defaults and the surrounding content colour
   * apply.
   */
  internal val `lambda$954783207`: @Composable () -> Unit = {
    val painter = painterResource(id = R.drawable.ic_close_black_24dp)
    Icon(
      painter = painter,
      contentDescription = ""
    )
  }

  /**
   * The drawable and string come from the com.jaldevan.jaldevan R class, not the
   * imported one. White tint at 18dp, with a localized description for screen readers.
   */
  internal val `lambda$1063380158`: @Composable () -> Unit = {
    val painter = painterResource(id = com.jaldevan.jaldevan.R.drawable.ic_searchbar)
    Icon(
      painter = painter,
      contentDescription = stringResource(id = com.jaldevan.jaldevan.R.string.common_search),
      modifier = Modifier.size(18.dp),
      tint = Color.White
    )
  }
}
