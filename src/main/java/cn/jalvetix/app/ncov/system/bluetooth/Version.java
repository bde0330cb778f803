/*
 * Declares an empty class with no fields or methods.
 */
package cn.jalvetix.app.ncov.system.bluetooth;

public class Version {
}
