/*
 * The recharge window of a pay: shows the product and the amount of the order; its pay button
 * posts the order with the session and the player's login to SdkConfig.orderUrl and reports the
 * server's answer through IPayResult (0 paid, then the pay-success window; -1 not paid; -2 no
 * answer), closing the window; closing it before that reports a cancel (1). close(true) closes it
 * without a report. However it closes, the pay in progress ends.
 */
package com.garletor.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garletor.core.AccountManager;
import com.garletor.core.AppCredentials;
import com.garletor.net.MessageUtils;
import com.garletor.net.NetRequest;
import com.garletor.net.ResponseHandler;
import com.garletor.net.message.MsgBaseT;
import com.garletor.net.message.MsgLogin;
import com.garletor.net.message.MsgSession;
import com.garletor.pay.IPayResult;
import com.garletor.xiaobenandroidsdk2.FulibaoSdkOnMainThread;

import java.util.HashMap;
import java.util.Map;

/**
 * The window, its request and its single report share the fields set in init: requestPay sends the
 * order, OrderHandler turns the answer into one report, and every path ends in the dismiss
 * listener.
 */
public class RechargeWindowModelView {

    /** The order server's answer: code 0 when the order is paid. */
    public static class MsgOrder extends MsgBaseT<MsgOrder.Order> {
        public static class Order {
            public String orderId;
            /**
             * The sequence sent back in the report; left empty when the answer carries no data.
             */
            public String sdkOrderSeq;
        }
    }

    private Activity activity;
    /**
     * The caller's order: productName and amount are shown, orderId goes into every report, and
     * all its entries are sent with the request.
     */
    private Map<String, String> order;
    private IPayResult payResult;
    private Dialog dialog;
    private Button payButton;
    /**
     * Guards report so the caller hears exactly one outcome; close(true) sets it so the dismiss
     * that follows adds no cancel.
     */
    private boolean reported;

    public void init(Activity activity, Map<String, String> order, IPayResult payResult) {
        this.activity = activity;
        this.order = order;
        this.payResult = payResult;

        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(40, 40, 40, 40);
        TextView product = new TextView(activity);
        // A missing key shows as "null" through string concatenation.
        product.setText("商品：" + order.get("productName"));
        root.addView(product);
        TextView amount = new TextView(activity);
        amount.setText("金额：" + order.get("amount") + "元");
        root.addView(amount);
        payButton = new Button(activity);
        payButton.setText("立即支付");
        payButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                requestPay();
            }
        });
        root.addView(payButton);
        Button closeButton = new Button(activity);
        closeButton.setText("关闭");
        closeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                close();
            }
        });
        root.addView(closeButton);

        dialog = DialogUtil.untitledDialog(activity, root);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // Runs on every dismissal, whatever closed the window, so payInProgress is cleared on each
        // path; its cancel report only counts if nothing was reported first.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface d) {
                dialog = null;
                AppCredentials.payInProgress = false;
                report("", 1, "支付取消");
            }
        });
        dialog.show();
    }

    private void requestPay() {
        // Disabled so a second tap can't post the same order again while the first is pending; the
        // window closes on any answer, so the button is never enabled again.
        payButton.setEnabled(false);
        // Copied so the caller's map stays unchanged; the four added keys overwrite same-named
        // entries in the copy.
        Map<String, String> fields = new HashMap<String, String>(order);
        MsgSession.Session session = AccountManager.getSessionStore().getSession();
        MsgLogin.UserData user = AccountManager.getSessionStore().getUserData();
        fields.put("appId", AccountManager.getOptions().getAppId());
        // Sends empty strings when no session or user is stored, rather than leaving the fields
        // out.
        fields.put("sessionId", session != null ? session.sessionId : "");
        fields.put("uid", user != null ? user.gu : "");
        fields.put("token", user != null ? user.t : "");
        NetRequest.recharge(activity, new OrderHandler(), MsgOrder.class, fields);
    }

    private class OrderHandler extends ResponseHandler {
        @Override
        public void onSuccess(Context context, String tag, Object response) {
            MsgOrder msgOrder = (MsgOrder) response;
            String seq = msgOrder.getData() != null ? msgOrder.getData().sdkOrderSeq : "";
            if (msgOrder.isSucceed()) {
                report(seq, 0, msgOrder.getMessage());
                // The report must come before close(true): in the other order close(true) would
                // mark reported first and the caller would hear nothing.
                close(true);
                FulibaoSdkOnMainThread.paySuccess(activity);
            } else {
                MessageUtils.showToast(activity, msgOrder.getMessage());
                // A refused order reports -1 with the server's message, and the window closes
                // without a cancel.
                report(seq, -1, msgOrder.getMessage());
                close(true);
            }
        }

        @Override
        public void onError(Context context, String tag, int statusCode) {
            super.onError(context, tag, statusCode);
            // No answer reports -2 with an empty sequence.
            report("", -2, "支付失败");
            close(true);
        }
    }

    /**
     * The first call wins: after a pay reports 0, the dismiss listener's later report("", 1, ...)
     * is dropped.
     */
    private void report(String sdkOrderSeq, int code, String message) {
        if (!reported) {
            reported = true;
            // orderId comes from the caller's map, not from the server's answer.
            payResult.onPayResult(order.get("orderId"), sdkOrderSeq, code, message);
        }
    }

    /**
     * The player's close: the dismiss listener then reports 1, unless an answer was already
     * reported.
     */
    public void close() {
        close(false);
    }

    /**
     * Does not null dialog itself; the dismiss listener does that, after which further calls only
     * set the flag.
     */
    public void close(boolean noReport) {
        if (noReport) {
            reported = true;
        }
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
