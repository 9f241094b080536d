/*
 * Stand-in for the ipaynow payment plugin's PreSignMessageUtil (not served by any registry here):
 * the order fields joined as key=value pairs, the ones that are set, in a fixed order.
 */
package com.ipaynow.plugin.utils;

public class PreSignMessageUtil {
    public String appId;
    public String mhtOrderNo;
    public String mhtOrderName;
    public String mhtOrderType;
    public String mhtCurrencyType;
    public String mhtOrderAmt;
    public String mhtOrderDetail;
    public String mhtOrderTimeOut;
    public String mhtOrderStartTime;
    public String notifyUrl;
    public String mhtCharset;
    public String mhtReserved;
    public String consumerId;
    public String consumerName;
    public String payChannelType;

    public String generatePreSignMessage() {
        String[][] fields = {
                {"appId", appId}, {"mhtOrderNo", mhtOrderNo}, {"mhtOrderName", mhtOrderName},
                {"mhtOrderType", mhtOrderType}, {"mhtCurrencyType", mhtCurrencyType},
                {"mhtOrderAmt", mhtOrderAmt}, {"mhtOrderDetail", mhtOrderDetail},
                {"mhtOrderTimeOut", mhtOrderTimeOut}, {"mhtOrderStartTime", mhtOrderStartTime},
                {"notifyUrl", notifyUrl}, {"mhtCharset", mhtCharset}, {"mhtReserved", mhtReserved},
                {"consumerId", consumerId}, {"consumerName", consumerName},
                {"payChannelType", payChannelType}};
        StringBuilder message = new StringBuilder();
        for (String[] field : fields) {
            if (field[1] != null && field[1].length() > 0) {
                if (message.length() > 0) {
                    message.append('&');
                }
                message.append(field[0]).append('=').append(field[1]);
            }
        }
        return message.toString();
    }
}
