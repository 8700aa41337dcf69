/*
 * An OkHttp interceptor that logs each outgoing request line and, when there is one, its body,
 * then passes the same request on down the chain.
 */
package com.optimizely.network;

import android.util.Log;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;

import java.io.IOException;
import java.nio.charset.Charset;

public class LoggingInterceptor implements Interceptor {
    @Override public Response intercept(Chain chain) throws IOException {
        final Request request = chain.request();
        Log.d("OptimizelyNetworkDebug", request.toString());

        RequestBody requestBody = request.body();
        // The body is copied into a scratch buffer and decoded with the platform default charset,
        // which may differ from the charset the body declares.
        Buffer buffer = new Buffer();
        if (requestBody != null) {
            requestBody.writeTo(buffer);
            Log.d("OptimizelyNetworkDebug", buffer.readString(Charset.defaultCharset()));
        }

        return chain.proceed(request);
    }
}
