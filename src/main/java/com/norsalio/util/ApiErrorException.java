/*
 * Checked exception with no fields or constructors beyond the default one.
 */
package com.norsalio.util;

public class ApiErrorException extends Exception {
}
