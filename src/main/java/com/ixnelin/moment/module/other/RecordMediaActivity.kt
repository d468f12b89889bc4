package com.ixnelin.moment.module.other

import androidx.appcompat.app.AppCompatActivity

/** Takes a photo or records a video to send. */
class RecordMediaActivity : AppCompatActivity()
