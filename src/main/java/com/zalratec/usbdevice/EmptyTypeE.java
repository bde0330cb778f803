/*
 * Final class with no members, so it holds no data.
 */
package com.zalratec.usbdevice;

public final class EmptyTypeE {
}
