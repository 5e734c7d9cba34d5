/*
 * Ties an OkHttp Call to its Callback and to the params that built it, so the request can be
 * started once and later cancelled.
 */
package com.zalvania.map.network.request;

import okhttp3.Call;
import okhttp3.Callback;

public class RequestHandler<T> {

    private final Call call;

    private final Callback callback;

    private final T params;

    private boolean isExecuted = false;

    private boolean isCancelled = false;

    public RequestHandler(T params, Call call, Callback callback) {
        this.call = call;
        this.callback = callback;
        this.params = params;
    }


    public void start() {
        // Further calls to start return here, because an OkHttp Call can only be enqueued once.
        if (isExecuted) {
            return;
        }

        isExecuted = true;
        call.enqueue(callback);
    }

    public void cancel() {
        // Cancelling before start does nothing and leaves isCancelled false.
        if (isExecuted && !isCancelled && call != null) {
            call.cancel();
            isCancelled = true;
        }
    }

    public T getParams() {
        return params;
    }
}
