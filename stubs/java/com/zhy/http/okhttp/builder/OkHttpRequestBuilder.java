// Stand-in for okhttputils' OkHttpRequestBuilder: url and headers shared by the three builders.
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;

public abstract class OkHttpRequestBuilder<T extends OkHttpRequestBuilder<T>> {

    protected String url;
    protected final Map<String, String> headers = new LinkedHashMap<>();

    @SuppressWarnings("unchecked")
    public T url(String url) {
        this.url = url;
        return (T) this;
    }

    /** Replaces the headers with a copy of the map (callers reuse and refill one map). */
    @SuppressWarnings("unchecked")
    public T headers(Map<String, String> headers) {
        this.headers.clear();
        if (headers != null) {
            this.headers.putAll(headers);
        }
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T addHeader(String key, String value) {
        headers.put(key, value);
        return (T) this;
    }

    /**
     * Builds the OkHttp request now; a URL that can't be parsed or a bad header doesn't throw here,
     * the call reports it to the callback's onError instead.
     */
    public RequestCall build() {
        try {
            HttpUrl httpUrl = url == null ? null : HttpUrl.parse(url);
            if (httpUrl == null) {
                throw new IllegalArgumentException("unexpected url: " + url);
            }
            Request.Builder builder = new Request.Builder();
            for (Map.Entry<String, String> header : headers.entrySet()) {
                builder.header(header.getKey(), header.getValue());
            }
            return new RequestCall(buildRequest(httpUrl, builder), null);
        } catch (RuntimeException e) {
            return new RequestCall(null, e);
        }
    }

    /** Sets the URL, method and body of a builder that already has the headers. */
    protected abstract Request buildRequest(HttpUrl httpUrl, Request.Builder builder);
}
