/*
 * Defines four composable lambdas, each drawing one sign-in provider logo as a 32 dp image, scaled
 * to fit and with no content description. ConnexionTypeEnum stores one of them on each entry, so
 * the sign-in UI can show a provider's logo by calling that entry's lambda.
 */
package com.jaldevan.balthazar.android.ui.login.welcome

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import com.jaldevan.balthazar.android.R

internal object ComposableSingletonsConnexionTypeEnumKt {
  /**
   * Padding comes after size, so it shrinks the drawing area inside the 32 dp box: 4 dp on each
   * side leaves 24 dp for the logo.
   */
  val googleIcon: @Composable () -> Unit = {
      Image(
        painter = painterResource(R.drawable.ic_signin_google),
        contentDescription = null,
        modifier =
          Modifier.Companion.size(32.dp).padding(4.dp),
        contentScale = ContentScale.Companion.Fit
      )
  }

  /**
   * The 6 dp padding leaves a 20 dp logo area, against 24 dp for Google and the full 32 dp for
   * TikTok and Apple.
   */
  val facebookIcon: @Composable () -> Unit = {
      Image(
        painter = painterResource(R.drawable.ic_signin_facebook),
        contentDescription = null,
        modifier =
          Modifier.Companion.size(32.dp).padding(6.dp),
        contentScale = ContentScale.Companion.Fit
      )
  }

  val tiktokIcon: @Composable () -> Unit = {
      Image(
        painter = painterResource(R.drawable.ic_signin_tiktok),
        contentDescription = null,
        modifier =
          Modifier.Companion.size(32.dp),
        contentScale = ContentScale.Companion.Fit
      )
  }

  val appleIcon: @Composable () -> Unit = {
      Image(
        painter = painterResource(R.drawable.ic_signin_apple),
        contentDescription = null,
        modifier =
          Modifier.Companion.size(32.dp),
        contentScale = ContentScale.Companion.Fit
      )
  }
}
