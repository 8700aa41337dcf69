/*
 * Adds nothing to ActionResponse and only gives it another type name.
 */
package com.norsalio.models;

public class SimpleResponse extends ActionResponse {
}
