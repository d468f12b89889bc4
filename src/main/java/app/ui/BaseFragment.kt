/*
 * rootView follows the view's lifetime: it is set in onCreateView and set back to null in
 * onDestroyView. Subclasses test it to know whether a layout exists, for instance when a reply
 * arrives late. The hooks run on every onViewCreated, so after the view is rebuilt they run again
 * against the new layout.
 */
package app.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

/**
 * Inflates [getLayoutId] and keeps it as [rootView]; once the view is in place the hooks run in
 * this order: initView, initHeadView, initLayoutManager, initAdapter, initData, initListener.
 */
abstract class BaseFragment : Fragment() {
    var rootView: View? = null

    abstract fun getLayoutId(): Int

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the view to container itself.
        rootView = inflater.inflate(getLayoutId(), container, false)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initHeadView()
        initLayoutManager()
        initAdapter()
        initData()
        initListener()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        rootView = null
    }

    open fun initView() {}

    open fun initHeadView() {}

    open fun initLayoutManager() {}

    open fun initAdapter() {}

    open fun initData() {}

    open fun initListener() {}

    /** Drops views a subclass cached from the destroyed layout. */
    open fun clearViewCache() {}
}
