/*
 * Empty class with no fields or methods, so it carries no data.
 */
package com.evtator.plsy.reader.sdk.common;

public class BCardResult {
}
