package com.optimizely.network;

import android.util.Pair;

import com.optimizely.Optimizely;

import d.ab;
import d.ac;
import d.e_2;
import d.w;
import d.z;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

/**
 * This class is used internally in the SDK for downloading files.
 *
 * @param <T> the type that the downloader will return
 */
public class FileDownloader<T> {
    /**
     * General interface to convert the response to the desired type
     *
     * @param <T> the type that converter will return
     */
    public interface ResponseConverter<T> {
        T convert(ac response) throws IOException;
    }

    /**
     * Converter to get results as a String
     */
    public static final ResponseConverter<String> STRING_CONVERTER = new ResponseConverter<String>() {
        @Override
        public String convert(ac response)
                throws IOException {
            return readString(response);
        }

        public String readString(final ac response)
                throws IOException {
            return response.string();
        }
    };

    /**
     * Converter to get results as byte[]
     */
    public static final ResponseConverter<byte[]> BYTES_CONVERTER = new ResponseConverter<byte[]>() {
        @Override
        public byte[] convert(final ac response)
                throws IOException {
            return readBytes(response);
        }

        public byte[] readBytes(final ac response)
                throws IOException {
            return response.bytes();
        }
    };

    private final Optimizely optimizely;
    private final int timeoutMillis;
    private final ResponseConverter<T> converter;

    public FileDownloader(final Optimizely optimizely, final int timeoutMillis, final ResponseConverter<T> converter) {
        this.optimizely = optimizely;
        this.timeoutMillis = timeoutMillis;
        this.converter = converter;
    }

    public Pair<T, Integer> download(final w client, final String url) {
        // The timeout is given in milliseconds, matching the timeoutMillis field.
        final e_2.a_2 builder = client.x()
                .a(this.timeoutMillis, TimeUnit.MILLISECONDS)
                .a(false)
                .a();
        return downloadUsing(builder, url);
    }

    /**
     * Downloads the url and returns the converted body with -1, or null with an error code.
     */
    public Pair<T, Integer> downloadUsing(final e_2.a_2 clientBuilder, final String url) {
        // -1 marks success. Every failure path returns a null value with its own distinct code, so
        // callers can tell the failures apart.
        Pair<T, Integer> result;
        ac httpResponseBody = null;

        try {
            final z request = new z.a_2().a(url).a();

            optimizely.logDebug("OptimizelyNetworkUtil", "Executing request %s", request.a().toString());

            final ab response = clientBuilder.a(request).b();
            httpResponseBody = response.g();
            if (response.c()) {
                // A successful response without a body is reported as a failure, not as a null
                // result.
                if (httpResponseBody != null) {
                    result = new Pair<>(converter.convert(httpResponseBody), -1);
                } else {
                    result = new Pair<>(null, 3737);
                }
            } else {
                result = new Pair<>(null, 3587);
            }
        } catch (final IOException e) {
            optimizely.logError(true, "OptimizelyNetworkUtil", "IOException", "Unable to download file : %1$s",
                    new Object[]{e.getMessage()});
            result = new Pair<>(null, 3586);
        } catch (final SecurityException e) {
            // possibly missing INTERNET permission
            optimizely.logError(true, "OptimizelyNetworkUtil", "SecurityException", "Cannot download file, possibly INTERNET permission not available. Got exception: %1$s",
                    new Object[]{e.getLocalizedMessage()});
            result = new Pair<>(null, 3585);
        } finally {
            // Runs on every path, including converter failures, so the response body is always
            // closed once obtained.
            if (httpResponseBody != null) {
                httpResponseBody.close();
            }
        }
        return result;
    }
}
