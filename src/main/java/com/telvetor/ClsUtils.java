/*
 * Declares the class ClsUtils with no fields or methods of its own.
 */
package com.telvetor;

public class ClsUtils {
}
