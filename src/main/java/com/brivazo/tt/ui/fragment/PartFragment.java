package com.brivazo.tt.ui.fragment;

import android.view.View;
import android.widget.ProgressBar;

import com.brivazo.tt.R;
import com.brivazo.tt.ui.base.TTBaseFragment;
import com.brivazo.tt.utils.Logger;

/**
 * Base of the contacts fragments (BackHandledInterface names it for a host to register them): the
 * progress bar of their page and the top bar's search.
 */
public abstract class PartFragment extends TTBaseFragment {
    protected Logger logger = Logger.getLogger(PartFragment.class);
    private ProgressBar progressbar;

    /** Finds the page's progress bar; call it with the inflated page before the first load. */
    protected void init(View curView) {
        progressbar = (ProgressBar) curView.findViewById(R.id.progress_bar);
    }

    public void showProgressBar() {
        progressbar.setVisibility(View.VISIBLE);
    }

    public void hideProgressBar() {
        progressbar.setVisibility(View.GONE);
    }

    /** The top bar's search: the program has no search screen, so it says so. */
    protected void showSearchView() {
        tUtils.showDialog_NoOpen(getActivity());
    }
}
