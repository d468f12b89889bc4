package com.ixnelin.moment.module.chat

import androidx.appcompat.app.AppCompatActivity

/** Image viewer opened with the "path" extra (screen outside this part of the app). */
class ShowPicActivity : AppCompatActivity()
