/*
 * Shows a tournament either as a web page or as two switchable child tabs, battles and history,
 * chosen by tournamentType: "1" and "2" use the web view, any other value uses the tabs. setUrl
 * loads at once on a changed url while the fragment is resumed, and setTournament does so only
 * when resumed and asked to update. Otherwise loading waits for onPageSelected or onVisible, which
 * act only after page position 3 has been selected. loadData either builds the tabs once and shows
 * the current one, optionally refreshing both children, or passes the url to the web view. All
 * view lookups go through findChildView, whose cache is dropped with the view hierarchy.
 */
package app.live.room;

import android.os.Bundle;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.ixnelin.moment.widget.x5webview.LoadWebView;

import android.app.FragmentTransaction;

import com.ixnelin.moment.R;
import app.listener.PageLifecycle;
import app.ui.BaseFragment;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

public final class TournamentFragment extends BaseFragment implements PageLifecycle {
    public BattlesFragment battles;
    public Fragment currentFragment;
    /**
     * Set by every loadData call; onPageSelected loads only while this is false, but onVisible
     * ignores it and reloads each time.
     */
    public boolean dataLoaded;
    public HistoryFragment history;
    /**
     * True only when the last onPageSelected position was 3; both onVisible and onPageSelected
     * load nothing while it is false.
     */
    public boolean isLive;
    public String tournamentId;
    /**
     * The default "1" puts a new fragment in web mode until setTournament gives it another type.
     */
    public String tournamentType = "1";
    public String url;
    /**
     * Maps view ids to views found by findChildView; only hits are stored.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    @Override
    public int getLayoutId() {
        return R.layout.item_live_tabs;
    }

    @Override
    public void initListener() {
        findChildView(R.id.tv_battles).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                onBattlesClick(view);
            }
        });
        findChildView(R.id.tv_history).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                onHistoryClick(view);
            }
        });
    }

    /**
     * Does work only for tab types: it shows the tab bar and container and removes the web view
     * from the layout rather than hiding it. It builds both child fragments from one shared
     * arguments bundle and marks the battles tab selected. Neither child is added to the fragment
     * manager here; switchFragment adds each on first use.
     */
    @Override
    public void initView() {
        // Types "1" and "2" are shown in the web view; all others get the battles/history tabs.
        if (!Objects.equals(this.tournamentType, "1") && !Objects.equals(this.tournamentType, "2")) {
            findChildView(R.id.cl_tabs).setVisibility(View.VISIBLE);
            findChildView(R.id.fl_container).setVisibility(View.VISIBLE);
            ((ConstraintLayout) findChildView(R.id.live_information_constraint)).removeView(findChildView(R.id.live_web));
            Bundle bundle = new Bundle();
            bundle.putString("tournamentId", this.tournamentId);
            bundle.putString("tournamentType", this.tournamentType);
            BattlesFragment battlesFragment = new BattlesFragment();
            this.battles = battlesFragment;
            battlesFragment.setArguments(bundle);
            HistoryFragment historyFragment = new HistoryFragment();
            this.history = historyFragment;
            historyFragment.setArguments(bundle);
            findChildView(R.id.tv_battles).setSelected(true);
        }
    }

    /**
     * The tab's selected state doubles as "already shown", so clicking the visible tab does
     * nothing; otherwise the selection moves to battles.
     */
    private void onBattlesClick(View view) {
        if (view.isSelected()) {
            return;
        }
        BattlesFragment battlesFragment = this.battles;
        switchFragment(battlesFragment);
        findChildView(R.id.tv_battles).setSelected(true);
        findChildView(R.id.tv_history).setSelected(false);
    }

    private void onHistoryClick(View view) {
        if (view.isSelected()) {
            return;
        }
        HistoryFragment historyFragment = this.history;
        switchFragment(historyFragment);
        findChildView(R.id.tv_history).setSelected(true);
        findChildView(R.id.tv_battles).setSelected(false);
    }

    /**
     * Hides the current child if it was added, adds the target to fl_container only the first
     * time, shows it and records it as current. For example, the first switch from battles to
     * history hides battles and adds history; switching back hides history and just shows battles
     * again. The target must be non-null.
     */
    public final void switchFragment(Fragment target) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        Fragment fragment = this.currentFragment;
        if (fragment != null && fragment.isAdded()) {
            transaction.hide(fragment);
        }
        if (!target.isAdded()) {
            transaction.add(R.id.fl_container, target);
        }
        transaction.show(target);
        transaction.commit();
        this.currentFragment = target;
    }

    /**
     * With refresh false, a tab type only re-shows the current tab. With refresh true, both
     * children also reload with the stored id and type. A web type instead hands the url to the
     * web view.
     */
    public final void loadData(boolean refresh) {
        this.dataLoaded = true;
        if (!Objects.equals(this.tournamentType, "1") && !Objects.equals(this.tournamentType, "2")) {
            // A fragment first built for a web type gets its tabs once a tab type is set.
            if (this.battles == null) {
                initView();
            }
            // The tab the user chose stays shown; battles is the first one.
            switchFragment(this.currentFragment != null ? this.currentFragment : this.battles);
            if (refresh) {
                BattlesFragment battlesFragment = this.battles;
                if (battlesFragment != null) {
                    battlesFragment.refresh(this.tournamentId, this.tournamentType);
                }
                HistoryFragment historyFragment = this.history;
                if (historyFragment != null) {
                    historyFragment.refresh(this.tournamentId, this.tournamentType);
                }
            }
        } else {
            // The web view is updated only when a url has been set and the view is still found in
            // the layout.
            String url = this.url;
            if (url != null) {
                LoadWebView webView = (LoadWebView) findChildView(R.id.live_web);
                if (webView != null) {
                    webView.setUrlAddress(url);
                }
            }
        }
    }

    /**
     * Reloads without refresh on every visibility while page 3 is selected, whether or not data
     * was loaded before.
     */
    @Override
    public void onVisible() {
        if (!this.isLive) {
            return;
        }
        loadData(false);
    }

    /**
     * Selecting position 3 marks this page live; any other position clears the flag. A first load
     * happens only if the fragment is ready and nothing was loaded yet.
     */
    @Override
    public void onPageSelected(int position) {
        this.isLive = position == 3;
        boolean ready = true;
        // Not ready only when the fragment is not resumed and its layout cannot be found either.
        if (!isResumed() && findChildView(R.id.live_information_constraint) == null) {
            ready = false;
        }
        if (ready && this.isLive && !this.dataLoaded) {
            loadData(false);
        }
    }

    /**
     * Stores the type and id; a refreshing load runs only while resumed with isUpdate true.
     * Otherwise the new values wait for the next loadData from onVisible, onPageSelected or
     * setUrl.
     */
    public final void setTournament(String type, String id, boolean isUpdate) {
        this.tournamentType = type;
        this.tournamentId = id;
        if (isResumed() && isUpdate) {
            loadData(isUpdate);
        }
    }

    /**
     * An unchanged url, including null replacing null, is ignored, so repeated calls cause no
     * reloads.
     */
    public final void setUrl(String url) {
        if (Objects.equals(this.url, url)) {
            return;
        }
        this.url = url;
        if (isResumed()) {
            loadData(false);
        }
    }

    @Override
    public void onVisibilityChanged(boolean visible, int scrollIndex) {
    }

    /**
     * Empties the id-to-view map so later lookups search the current layout again.
     */
    @Override
    public void clearViewCache() {
        viewCache.clear();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared after the view is destroyed, since cached views belong to the old hierarchy and
        // a new one would not contain them.
        clearViewCache();
    }

    // Looks up a view in this fragment's layout and caches the hit.
    public View findChildView(int id) {
        Map<Integer, View> cache = this.viewCache;
        View view = cache.get(id);
        // Misses are not cached, so a view absent now is searched again on the next call; with no
        // root view the result is null.
        if (view == null) {
            View root = getView();
            if (root != null) {
                view = root.findViewById(id);
                if (view != null) {
                    cache.put(id, view);
                    return view;
                }
            }
            view = null;
        }
        return view;
    }
}
