package com.norsalio;

import okhttp3.logging.HttpLoggingInterceptor;

public class AppConfig {
    public static final HttpLoggingInterceptor.Level HTTP_LOG_LEVEL = HttpLoggingInterceptor.Level.NONE;

    /**
     * Base URL (scheme, host and port, e.g. "http://127.0.0.1:8080") of the server that stands in for the
     * API, metric, geocoding and experiment hosts, from the system property "norsalio.server";
     * null keeps the code's own hosts.
     */
    public static String getServerUrl() {
        return System.getProperty("norsalio.server");
    }

    /**
     * Project id of the experiment SDK, from the system property "norsalio.experimentProjectId"; no id
     * is built in, and null leaves the SDK unstarted.
     */
    public static String getExperimentProjectId() {
        return System.getProperty("norsalio.experimentProjectId");
    }
}
