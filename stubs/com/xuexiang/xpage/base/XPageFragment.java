// Stand-in for XPage's XPageFragment (com.xuexiang:xpage): a page with its layout, setup hooks, result and close.
package com.xuexiang.xpage.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

public class XPageFragment extends Fragment {
    /**
     * The fragment that opened this page for a result, and its request code; set by XPageActivity.
     */
    XPageFragment opener;
    int requestCode = -1;
    private int resultCode = Activity.RESULT_CANCELED;
    private Intent resultData;

    protected int getLayoutId() {
        return 0;
    }

    /**
     * Reads the arguments; runs after the view exists and before initViews.
     */
    protected void loadData() {
    }

    protected void initViews() {
    }

    protected void initListeners() {
    }

    /**
     * The result of a page this one opened, delivered when that page closes.
     */
    public void onFragmentResult(int requestCode, int resultCode, Intent data) {
    }

    public boolean isSwipeBackEnabled() {
        return true;
    }

    public boolean shouldInterceptBack() {
        return false;
    }

    public boolean isCacheable() {
        return false;
    }

    public boolean isLazyLoad() {
        return false;
    }

    public boolean isEnabled() {
        return true;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadData();
        initViews();
        initListeners();
    }

    protected void openPage(Class<? extends XPageFragment> page) {
        ((XPageActivity) getActivity()).openPage(page);
    }

    /**
     * Keeps the result that the opener gets when this page closes.
     */
    public void setFragmentResult(int resultCode, Intent data) {
        this.resultCode = resultCode;
        this.resultData = data;
    }

    /**
     * Closes this page (its activity when it is the first page there) and hands its result to the opener.
     */
    public void popToBack() {
        FragmentManager manager = requireFragmentManager();
        if (manager.getBackStackEntryCount() > 0) {
            manager.popBackStack();
        } else {
            requireActivity().finish();
        }
        if (opener != null) {
            opener.onFragmentResult(requestCode, resultCode, resultData);
        }
    }
}
