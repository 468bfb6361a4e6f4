package com.just.core.basic.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.just.core.model.ApiResponse;
import com.just.core.net.ApiRequest;
import com.just.core.net.RequestListener;

import org.xutils.x;

/**
 * Base of the app's fragments. onCreateView inflates the {@code @ContentView} layout and injects
 * the {@code @ViewInject} fields and {@code @Event} methods (xUtils); onViewCreated then runs
 * initViews and loadData.
 */
public class BaseFragment extends Fragment implements RequestListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return x.view().inject(this, inflater, container);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        loadData();
    }

    /** After the views are injected: set them up. */
    protected void initViews() {
    }

    /** After initViews: fill the views. */
    protected void loadData() {
    }

    /** Hands new arguments to the fragment; the base never calls it itself. */
    public void initData(Bundle arguments) {
    }

    /** Before a request of this fragment is sent (main thread). */
    @Override
    public void onRequest(ApiRequest request) {
    }

    /** The one reply to a request of this fragment (main thread), failures included. */
    @Override
    public void onResponse(ApiRequest request, ApiResponse response) {
    }
}
