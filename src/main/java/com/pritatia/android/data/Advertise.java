/*
 * An empty data type with no fields or methods.
 */
package com.pritatia.android.data;

public class Advertise {
}
