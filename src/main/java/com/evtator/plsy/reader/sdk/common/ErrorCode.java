/*
 * Empty class; the reader code uses literal negative numbers as error codes.
 */
package com.evtator.plsy.reader.sdk.common;

public class ErrorCode 
{
}
