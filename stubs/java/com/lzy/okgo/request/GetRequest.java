/* Stand-in for OkGo 3.0.x (not served by this registry): a GET request. */
package com.lzy.okgo.request;

import com.lzy.okgo.request.base.Request;

public class GetRequest<T> extends Request<T, GetRequest<T>> {
    public GetRequest(String url) {
        super(url);
    }

    @Override
    protected void generateRequest(okhttp3.Request.Builder builder) {
        builder.get();
    }
}
