/*
 * New version reply: the version name, code and download address.
 */
package com.garletor.net.message;

import java.io.Serializable;

public class MsgNewVersion extends MsgBaseT<MsgNewVersion.Data> {

    public static class Data implements Serializable {
        public String version;
        public int versionCode;
        public String updateUrl;
    }
}
