/*
 * Empty model class that declares no fields or methods.
 */
package com.norsalio.models.shops;

public class Localization {
}
