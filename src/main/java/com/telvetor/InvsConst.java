/*
 * Declares the class InvsConst with no fields or methods of its own.
 */
package com.telvetor;

public class InvsConst {
}
