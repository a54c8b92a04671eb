// Stand-in for okhttputils' PostStringBuilder: a POST whose body is the given text with the given
// media type (text/plain; charset=utf-8 when none is set).
package com.zhy.http.okhttp.builder;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

public class PostStringBuilder extends OkHttpRequestBuilder<PostStringBuilder> {

    private String content;
    private MediaType mediaType;

    public PostStringBuilder content(String content) {
        this.content = content;
        return this;
    }

    public PostStringBuilder mediaType(MediaType mediaType) {
        this.mediaType = mediaType;
        return this;
    }

    @Override
    protected Request buildRequest(HttpUrl httpUrl, Request.Builder builder) {
        MediaType type = mediaType != null ? mediaType : MediaType.parse("text/plain; charset=utf-8");
        return builder.url(httpUrl).post(RequestBody.create(type, content == null ? "" : content)).build();
    }
}
