/*
 * Stand-in for the Adobe AIR runtime's FREInvalidObjectException.
 */
package com.adobe.fre;

public class FREInvalidObjectException extends Exception {
}
