/*
 * Empty class that declares no fields, constructors or methods.
 */
package com.optimizely.tracking;

public class TrackingStore {
}
