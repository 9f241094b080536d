/*
 * A Xiaoben server reply that carries data.
 */
package com.garletor.net.message;

public class MsgBaseT<T> extends MsgBase {
    protected T data;

    public T getData() {
        return data;
    }
}
