package com.brivazo.tt.ui.fragment;

import com.brivazo.tt.ui.base.TTBaseFragment;

/**
 * Base of the contacts fragments, which register with a host implementing BackHandledInterface.
 */
public abstract class PartFragment extends TTBaseFragment {
}
