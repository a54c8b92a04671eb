// Stand-in for okhttputils' PostFormBuilder: a POST whose parameters form an
// application/x-www-form-urlencoded body (OkHttp's FormBody).
package com.zhy.http.okhttp.builder;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Request;

public class PostFormBuilder extends OkHttpRequestBuilder<PostFormBuilder> {

    private final Map<String, String> params = new LinkedHashMap<>();

    public PostFormBuilder addParams(String key, String value) {
        params.put(key, value);
        return this;
    }

    @Override
    protected Request buildRequest(HttpUrl httpUrl, Request.Builder builder) {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            // A null value is sent as an empty field in this stub, while okhttputils hands the
            // null to OkHttp's FormBody, which fails on it.
            form.add(param.getKey(), param.getValue() == null ? "" : param.getValue());
        }
        return builder.url(httpUrl).post(form.build()).build();
    }
}
