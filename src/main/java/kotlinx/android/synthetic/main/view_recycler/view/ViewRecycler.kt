/*
 * Finds a recycler and its TransLayout by id under a View, searching again on each read.
 */
package kotlinx.android.synthetic.main.view_recycler.view

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.ixnelin.moment.R
import com.ixnelin.moment.widget.TransLayout

val View.recyclerView: RecyclerView get() = findViewById(R.id.recyclerView)
val View.transLayout: TransLayout get() = findViewById(R.id.transLayout)
