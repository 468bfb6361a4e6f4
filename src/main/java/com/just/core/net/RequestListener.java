package com.just.core.net;

import com.just.core.model.ApiResponse;

/**
 * Receives the life of an {@link ApiRequest}: {@link #onRequest} on the main thread before it is
 * sent, then exactly one {@link #onResponse} on the main thread, failures included.
 */
public interface RequestListener {
    void onRequest(ApiRequest request);

    void onResponse(ApiRequest request, ApiResponse response);
}
