/*
 * Serializable class with no fields or methods.
 */
package com.norsalio.models.shops;

import java.io.Serializable;

public class Container implements Serializable {
}
