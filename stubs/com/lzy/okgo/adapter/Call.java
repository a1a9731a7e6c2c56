/*
 * Stand-in for OkGo 3 (com.lzy.okgo.adapter.Call): a request adapted for a synchronous execute.
 */
package com.lzy.okgo.adapter;

import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

public class Call<T> {
    private final Request<T, ? extends Request> request;

    public Call(Request<T, ? extends Request> request) {
        this.request = request;
    }

    /** Runs the request on the calling thread; failures come back in the Response. */
    public Response<T> execute() throws Exception {
        return request.executeSync();
    }
}
