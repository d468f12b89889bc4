/*
 * Finds views of the video news container by id under whichever View they are read from.
 */
package kotlinx.android.synthetic.main.layout_news_container_video.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.ixnelin.moment.R
import com.ixnelin.moment.widget.MultipleLayout

// Views of layout_news_container_video, found by id under the receiver.
val View.vp: ViewPager2 get() = findViewById(R.id.vp)
/**
 * Every read searches the receiver and its descendants again; a receiver that doesn't hold the id
 * makes the non-null getter throw.
 */
val View.like: ImageView get() = findViewById(R.id.like)
val View.like_count: TextView get() = findViewById(R.id.like_count)
val View.comments: ImageView get() = findViewById(R.id.comments)
val View.comments_count: TextView get() = findViewById(R.id.comments_count)
val View.multipleLayout: MultipleLayout get() = findViewById(R.id.multipleLayout)
