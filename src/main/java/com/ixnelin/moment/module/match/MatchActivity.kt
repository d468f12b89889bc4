package com.ixnelin.moment.module.match

import androidx.appcompat.app.AppCompatActivity

/** A match's page, opened with "type", "id" and "state" (screen outside this part of the app). */
class MatchActivity : AppCompatActivity()
