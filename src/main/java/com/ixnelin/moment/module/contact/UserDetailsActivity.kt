package com.ixnelin.moment.module.contact

import androidx.appcompat.app.AppCompatActivity

/** A user's profile ("uid" extra). */
class UserDetailsActivity : AppCompatActivity()
