package com.brivazo.tt.ui.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.ViewGroup;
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
    protected TextView topLeftTxt;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        topContentView = (ViewGroup) LayoutInflater.from(getActivity()).inflate(R.layout.tt_fragment_base, null);
        topLeftTxt = (TextView) topContentView.findViewById(R.id.left_txt);
        initHandler();
    }

    protected void setTopLeftText(String text) {
        topLeftTxt.setText(text);
    }

    protected abstract void initHandler();
}
