/*
 * Shows a medal image chosen by rank in an ImageView.
 */
package com.ixnelin.moment.widget.leagueData

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import com.ixnelin.moment.R

/** The medal of ranks 1 to 3; other ranks show none. */
class LeagueRankView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ImageView(context, attrs) {
    fun setRank(rank: Int?) {
        // A null or out-of-range rank maps to resource 0, which leaves the ImageView with no
        // drawable.
        setImageResource(when (rank) {
            1 -> R.drawable.league_medal_1
            2 -> R.drawable.league_medal_2
            3 -> R.drawable.league_medal_3
            else -> 0
        })
    }
}
