/*
 * Declares the class InvsBltBound with no fields or methods of its own.
 */
package com.telvetor;

public class InvsBltBound {
}
