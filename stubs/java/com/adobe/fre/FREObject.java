/*
 * Stand-in for the Adobe AIR runtime's FREObject: a value passed between ActionScript and Java.
 * It holds a string or an int; reading it as the other type is a type mismatch, as in the runtime.
 */
package com.adobe.fre;

public class FREObject {
    private final Object value;

    private FREObject(Object value) {
        this.value = value;
    }

    public static FREObject newObject(String value) throws FREWrongThreadException {
        return new FREObject(value);
    }

    public static FREObject newObject(int value) throws FREWrongThreadException {
        return new FREObject(value);
    }

    public String getAsString() throws FRETypeMismatchException, FREInvalidObjectException,
            FREWrongThreadException, IllegalStateException {
        if (value != null && !(value instanceof String)) {
            throw new FRETypeMismatchException();
        }
        return (String) value;
    }

    public int getAsInt() throws FRETypeMismatchException, FREInvalidObjectException,
            FREWrongThreadException, IllegalStateException {
        if (!(value instanceof Integer)) {
            throw new FRETypeMismatchException();
        }
        return (Integer) value;
    }
}
