package com.optimizely.events;

import com.optimizely.Optimizely;

/**
 * Holder wrapping an {@link Optimizely} client.
 */
public class ClientHolder extends HolderBase {
  /**
   * Set once in the constructor and kept for the life of the holder.
   */
  private final Optimizely client;

  public ClientHolder(Optimizely client) {
    this.client = client;
  }
}
