/*
 * Stand-in for the Adobe AIR runtime's FREFunction: one ActionScript-callable native function.
 */
package com.adobe.fre;

public interface FREFunction {
    FREObject call(FREContext context, FREObject[] args);
}
