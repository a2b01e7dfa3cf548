/*
 * Fragment whose view is only the inflated layout_late layout; it loads no data and sets no
 * listeners, adding nothing to BaseFragment beyond that layout.
 */
package com.gallevia.wanxingren.moment.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gallevia.framework.view.fragment.BaseFragment;
import com.gallevia.wanxingren.R;

/**
 * moment页面
 */
public class MomentLateFragment extends BaseFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_late, null);
    }
}
