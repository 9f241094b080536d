/*
 * A reply of the Xiaoben server: code 0 is success, message explains a refusal.
 */
package com.garletor.net.message;

import java.io.Serializable;

public class MsgBase implements Serializable {
    protected int code;
    protected String message;

    public boolean isSucceed() {
        return code == 0;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
