/*
 * Empty model class with no fields or methods.
 */
package com.norsalio.models;

public class AbTest {
}
