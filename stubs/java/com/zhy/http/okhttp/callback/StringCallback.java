// Stand-in for okhttputils' StringCallback: receives the body text of a 2xx answer, or the failure.
// Both methods are called later on the main thread, exactly one of them per request.
package com.zhy.http.okhttp.callback;

import okhttp3.Call;

public abstract class StringCallback {

    /** call is null when the request could not even be built (e.g. a URL that can't be parsed). */
    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(String response, int id);
}
