/*
 * Defines the student and parent access-type labels for the sign-up action sheet. Each is a
 * full-width, centred, 18 sp medium-weight Text, declared as a ColumnScope extension so it can
 * only be called inside a Column's content.
 */
package com.jaldevan.balthazar.android.ui.login.welcome

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp

import com.jaldevan.jaldevan.R

internal object ComposableSingletonsWelcomeNewFragmentKt {
  val studentAccessTypeLabel: @Composable ColumnScope.() -> Unit =
    {
        Text(
          text = stringResource(
            R.string.welcomeScreen_signup_actionSheet_accessType_student
          ),
          modifier = Modifier
            .fillMaxWidth(),
          fontSize = 18.sp,
          fontWeight = FontWeight.Companion.W500,
          textAlign = TextAlign.Companion.Center,
        )
    }

  /**
   * This matches the student label except for its string resource, so a style change has to be
   * made in both.
   */
  val parentAccessTypeLabel: @Composable ColumnScope.() -> Unit =
    {
        Text(
          text = stringResource(
            R.string.welcomeScreen_signup_actionSheet_accessType_parent
          ),
          modifier = Modifier
            .fillMaxWidth(),
          fontSize = 18.sp,
          fontWeight = FontWeight.Companion.W500,
          textAlign = TextAlign.Companion.Center,
        )
    }
}
