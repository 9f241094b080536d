/*
 * Login reply: the user id (gu), token (t) and name (u), or a list of accounts to choose from.
 */
package com.garletor.net.message;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class MsgLogin extends MsgBaseT<MsgLogin.UserData> {

    public static class UserData implements Serializable {
        public String gu;
        public String t;
        public String u;
        public List<HashMap<String, String>> list;
    }
}
