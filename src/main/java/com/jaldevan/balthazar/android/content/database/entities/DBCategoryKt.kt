package com.jaldevan.balthazar.android.content.database.entities
