/*
 * Routes clicks by mode. Mode 0 lets the user continue from the cache updater into the game once
 * its sync is done, mode 1 collapses the toolbar's expanded action view, and mode 2 is built from
 * a ToolbarWrapper.
 */
package app.updater;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.pririvel.android.updater.CacheUpdater;
import com.pririvel.client.android.GameActivity;

import app.menu.ExpandableMenuItem;

import app.ui3.ExpandedItemPresenter;
import app.ui3.ToolbarWrapper;

public final class ToolbarClickListener implements View.OnClickListener {
    public final int mode;
    public final Object target;

    /**
     * Activity and View both implement KeyEvent.Callback, so this takes the CacheUpdater for mode
     * 0 or the Toolbar for mode 1; the cast in onClick must match the mode.
     */
    public ToolbarClickListener(KeyEvent.Callback view, int mode) {
        this.mode = mode;
        this.target = view;
    }

    public ToolbarClickListener(ToolbarWrapper wrapper) {
        this.mode = 2;
        this.target = wrapper;
        wrapper.toolbar.getContext();
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                CacheUpdater cacheUpdater = (CacheUpdater) this.target;
                // Clicks before CacheDownloadTask sets updateFinished do nothing; afterwards the
                // game opens in a new task that replaces the updater's.
                if (cacheUpdater.updateFinished) {
                    Intent intent = new Intent(cacheUpdater, GameActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    cacheUpdater.startActivity(intent);
                    cacheUpdater.finish();
                    return;
                }
                return;
            case 1:
                ExpandedItemPresenter presenter = ((Toolbar) this.target).K;
                // A missing presenter and a missing current item both mean nothing is expanded, so
                // the click is ignored.
                ExpandableMenuItem item = presenter == null ? null : presenter.currentItem;
                if (item != null) {
                    item.collapseActionView();
                    return;
                }
                return;
            default:
                ToolbarWrapper wrapper = (ToolbarWrapper) this.target;
                if (wrapper.callback != null) {
                    wrapper.getClass();
                    return;
                }
                return;
        }
    }
}
