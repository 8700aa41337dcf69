package com.optimizely.events;

/**
 * Base class for holders.
 */
public abstract class HolderBase {
}
