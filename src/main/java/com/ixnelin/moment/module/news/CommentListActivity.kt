package com.ixnelin.moment.module.news

import androidx.appcompat.app.AppCompatActivity

/** Comments of a news item, opened with "id", "comments" and "memberId" (screen outside this part of the app). */
class CommentListActivity : AppCompatActivity()
