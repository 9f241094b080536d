/*
 * A top-up: the same payment as PayFunction, with the same arguments and events, but without role
 * data, so the role name and level go to the SDK empty.
 */
package com.pelvaro.sdk;

public class ChargeFunction extends PayFunction {

    @Override
    protected String roleName() {
        return "";
    }

    @Override
    protected String roleLevel() {
        return "";
    }
}
