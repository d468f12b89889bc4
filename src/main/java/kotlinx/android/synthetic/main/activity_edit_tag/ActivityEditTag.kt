/*
 * Exposes the views of the edit-tag screen as Activity extension properties.
 */
package kotlinx.android.synthetic.main.activity_edit_tag

import android.app.Activity
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixnelin.moment.R
import com.ixnelin.moment.widget.MultipleLayout

// The views of layout activity_edit_tag, found by id on the activity.
val Activity.ivBack: ImageView get() = findViewById(R.id.ivBack)
/**
 * Each read runs findViewById again with nothing cached. Read before setContentView, or on a
 * screen without the id, the non-null type makes it throw.
 */
val Activity.tvSave: TextView get() = findViewById(R.id.tvSave)
val Activity.etTagName: EditText get() = findViewById(R.id.etTagName)
val Activity.rvMembers: RecyclerView get() = findViewById(R.id.rvMembers)
val Activity.tvSendTag: TextView get() = findViewById(R.id.tvSendTag)
val Activity.tvDeleteTag: TextView get() = findViewById(R.id.tvDeleteTag)
val Activity.multipleLayout: MultipleLayout get() = findViewById(R.id.multipleLayout)
