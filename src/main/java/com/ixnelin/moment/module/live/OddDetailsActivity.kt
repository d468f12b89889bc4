package com.ixnelin.moment.module.live

import androidx.appcompat.app.AppCompatActivity

/** One company's odds history, opened with "tournamentId", "companyId", "oddsType" and "tournamentType" (screen outside this part of the app). */
class OddDetailsActivity : AppCompatActivity()
