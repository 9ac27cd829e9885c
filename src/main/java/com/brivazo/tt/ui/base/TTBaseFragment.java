/*
 * Base class for fragments that share a top bar. onCreate inflates one layout holding the bar and
 * keeps references to its title, left text, left and right image buttons, and search box. It then
 * calls the subclass's initHandler, and subclasses put their content into topContentView. The
 * protected setters change a bar item and make it visible.
 */
package com.brivazo.tt.ui.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivazo.tt.R;

import tmis.utility.common.Utils;

/**
 * Base of the fragments with a top bar: subclasses inflate their content into topContentView,
 * which holds the bar, and return it from onCreateView.
 */
public abstract class TTBaseFragment extends Fragment {
    public Utils tUtils = new Utils();
    protected ViewGroup topContentView;
    protected View topBar;
    protected TextView topTitleTxt;
    protected TextView topLeftTxt;
    protected ImageView topLeftBtn;
    protected ImageView topRightBtn;
    protected EditText topSearchEdt;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated with no parent because the fragment returns this view itself from onCreateView,
        // and the container attaches it then.
        topContentView = (ViewGroup) LayoutInflater.from(getActivity()).inflate(R.layout.tt_fragment_base, null);
        topBar = topContentView.findViewById(R.id.topBar);
        topTitleTxt = (TextView) topContentView.findViewById(R.id.base_fragment_title);
        topLeftTxt = (TextView) topContentView.findViewById(R.id.left_txt);
        topLeftBtn = (ImageView) topContentView.findViewById(R.id.left_btn);
        topRightBtn = (ImageView) topContentView.findViewById(R.id.right_btn);
        topSearchEdt = (EditText) topContentView.findViewById(R.id.top_search);
        // Called last, once every bar view has been found, so a subclass's initHandler can already
        // use them.
        initHandler();
    }

    protected void setTopLeftText(String text) {
        topLeftTxt.setText(text);
        // Setting the text also makes it visible, so callers need not change visibility
        // themselves.
        topLeftTxt.setVisibility(View.VISIBLE);
    }

    protected void setTopBar(int resId) {
        topBar.setBackgroundResource(resId);
    }

    protected void setTopLeftButton(int resId) {
        topLeftBtn.setImageResource(resId);
        topLeftBtn.setVisibility(View.VISIBLE);
    }

    protected void setTopRightButton(int resId) {
        topRightBtn.setImageResource(resId);
        topRightBtn.setVisibility(View.VISIBLE);
    }

    protected void showTopSearchBar() {
        topSearchEdt.setVisibility(View.VISIBLE);
    }

    protected abstract void initHandler();
}
