/*
 * Session reply: the session id and the app's settings that the server sends with it.
 */
package com.garletor.net.message;

import java.io.Serializable;

/**
 * Gson fills these fields by their JSON names, so the field names must match the server's keys
 * exactly, odd spellings included.
 */
public class MsgSession extends MsgBaseT<MsgSession.Session> {

    public static class Session implements Serializable {
        public String sessionId;
        public String app_name;
        public String sdkType;
        public String loginUrl;
        public String orderUrl;
        public String versioncode;
        public String downloadUrl;
        public String sdrSrvUrl;
        public String show_content;
        public boolean noBalance;
        public boolean noFirstcard;
        public boolean noHide;
        public boolean noHideDot;
        /**
         * Session has a no-argument constructor, so Gson runs this initializer: the flag stays
         * true when the reply leaves it out. The other flags default to false, the numbers to 0
         * and the strings to null.
         */
        public boolean hongbaoAndFistcard = true;
        public String hongbao;
        public String hongbao_text;
        public String hongbao_packge;
        public int hongbao_amount;
        public int hongbao_bili;
        public String hongbao_voucher;
        public String publickey;
        public String ipaynow_yl;
        public String signout_img;
        public String signout_url;
        public String signout_gameId;
        public String singout_type;
        public String signout_spare1;
        public String signout_spare2;
    }
}
