/*
 * Base activity whose onCreate sets the layout before any hook runs, so every hook can already
 * find its views; each hook does nothing unless overridden. It also offers a short toast, a
 * transparent status bar switch and runtime permission checks.
 */
package com.ixnelin.moment.core

import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity

/**
 * Shows [getLayoutId], then runs the hooks in this order: setupSwipeBack, initView, initData,
 * initListener, initOther.
 */
abstract class BaseAct : AppCompatActivity() {
    abstract fun getLayoutId(): Int

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        setupSwipeBack()
        initView()
        initData()
        initListener()
        initOther()
    }

    open fun setupSwipeBack() {}

    open fun initView() {}

    open fun initData() {}

    open fun initListener() {}

    open fun initOther() {}

    fun showToast(msg: String?) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
    }

    /** Draws the layout under a transparent status bar; [lightBar] asks for dark status bar icons. */
    fun setStatusBarTransparent(lightBar: Boolean) {
        window.statusBarColor = Color.TRANSPARENT
        var flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        // The light status bar flag exists only from Android 6.0, so older devices keep their
        // default icon color.
        if (lightBar && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) flags = flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        // Assigning systemUiVisibility replaces every earlier system UI flag on the decor view
        // rather than adding to them.
        window.decorView.systemUiVisibility = flags
    }

    /** Runtime permissions exist from Android 6.0 on. */
    fun shouldCheckPermission(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M

    /**
     * Uses the activity's own checkSelfPermission, which exists from Android 6.0, so run it only
     * when shouldCheckPermission is true.
     */
    fun lacksPermission(permission: String): Boolean =
        checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED
}
