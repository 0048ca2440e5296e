/* Stand-in for OkGo 3.0.x (not served by this registry): a request with a body. */
package com.lzy.okgo.request.base;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public abstract class BodyRequest<T, R extends BodyRequest> extends Request<T, R> {
    private RequestBody body;

    protected BodyRequest(String url) {
        super(url);
    }

    @SuppressWarnings("unchecked")
    public R upString(String string, MediaType mediaType) {
        body = RequestBody.create(mediaType, string);
        return (R) this;
    }

    protected RequestBody requestBody() {
        return body != null ? body : RequestBody.create(null, new byte[0]);
    }
}
