package com.jaldevan.balthazar.android.ui.main.games

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/**
 * The Play Games page that the older secondary menu opens. Play Games services (their SDK is in
 * Google's own repository only) are not on the class path: PlayGamesManager is never available,
 * so the menu never offers the entry, and this page, if started, closes at once.
 */
class PlayGamesActivity : AppCompatActivity() {

    companion object {
        @JvmStatic
        fun getStartingIntent(context: Context?) = Intent(context, PlayGamesActivity::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        finish()
    }
}
