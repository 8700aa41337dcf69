/*
 * Config section of the data file, carrying the IP anonymization flag.
 */
package com.optimizely.JSON;

public class OptimizelyConfig {
    private boolean ipAnonymization;

    public boolean isIpAnonymization() {
        return ipAnonymization;
    }
}
