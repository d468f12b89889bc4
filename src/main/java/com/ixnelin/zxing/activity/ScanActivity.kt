package com.ixnelin.zxing.activity

import androidx.appcompat.app.AppCompatActivity

/** Scans a QR code. */
class ScanActivity : AppCompatActivity()
