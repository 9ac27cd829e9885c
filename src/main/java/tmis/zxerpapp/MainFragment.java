package tmis.zxerpapp;

import android.view.View;
import android.widget.ProgressBar;

import com.brivazo.tt.ui.base.TTBaseFragment;
import com.tmsg.app.R;

/**
 * Base of the other version's work fragments: the top bar of TTBaseFragment and the progress bar
 * (id progress_bar) of the fragment's content.
 */
public abstract class MainFragment extends TTBaseFragment {
    private ProgressBar progressBar;

    /** Finds the progress bar of the content. */
    public void init(View curView) {
        progressBar = (ProgressBar) curView.findViewById(R.id.progress_bar);
    }

    public void hideProgressBar() {
        progressBar.setVisibility(View.GONE);
    }
}
