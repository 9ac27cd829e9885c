/*
 * Declares a callback that receives the PartFragment to record as selected.
 */
package com.brivazo.tt.ui.fragment;

public interface BackHandledInterface{
    /**
     * 当该Fragment被添加到Activity时回调这个方法
     */
    public abstract void setSelectedFragment(PartFragment backHandledFragment);
}
