/*
 * Template fragment: subclasses give a layout id and may override init and afterInject, which both
 * run in onViewCreated after the view is inflated.
 */
package com.dallavan.zily.common.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * onCreateView inflates getLayoutId(); once it is the fragment's view (getView()), init() and afterInject(view) run.
 */
public abstract class BaseFragment extends Fragment {
    protected Context mContext;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // mContext stays null until the fragment is attached.
        mContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the FragmentManager adds the returned view to the
        // container itself.
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // init runs before afterInject, so setup done in init is in place when views are bound.
        init();
        afterInject(view);
    }

    protected abstract int getLayoutId();

    public void init() {
    }

    protected void afterInject(View view) {
    }
}
