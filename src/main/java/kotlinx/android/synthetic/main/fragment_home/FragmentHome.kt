/*
 * Exposes views of the home fragment's layout as Fragment extension properties, looked up afresh
 * on each read.
 */
package kotlinx.android.synthetic.main.fragment_home

import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.ixnelin.moment.R
import com.ixnelin.moment.widget.TransLayout

/**
 * view!! throws while the fragment has no view, that is before onCreateView returns or after
 * onDestroyView.
 */
val Fragment.trans_layout: TransLayout get() = view!!.findViewById(R.id.trans_layout)
val Fragment.swipe_refresh: SwipeRefreshLayout get() = view!!.findViewById(R.id.swipe_refresh)
val Fragment.recyclerView: RecyclerView get() = view!!.findViewById(R.id.recyclerView)
val Fragment.ll_search: LinearLayout get() = view!!.findViewById(R.id.ll_search)
