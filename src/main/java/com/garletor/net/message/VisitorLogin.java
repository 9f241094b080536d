/*
 * Message whose payload is a serializable UserData carried through the generic MsgBaseT base,
 * holding mobile plus a list of string-keyed maps.
 */
package com.garletor.net.message;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class VisitorLogin extends MsgBaseT<VisitorLogin.UserData> {

    public static class UserData implements Serializable {
        public String t;
        public String u;
        public String mobile;
        public String gu;
        public List<HashMap<String, String>> list;
    }
}
