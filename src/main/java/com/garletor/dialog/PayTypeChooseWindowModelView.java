/*
 * The pay type window: one button per channel of the PayChannel. A click hands the channel to
 * IPayClick and closes the window; closing it with its close button reports a cancel (1) through
 * IPayResult.
 */
package com.garletor.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garletor.pay.IPayResult;
import com.garletor.pay.model.PayChannel;
import com.garletor.xiaobenandroidsdk.IPayClick;

/**
 * Builds and shows a new window on each init; no dismiss listener is set, so outcomes are reported
 * only from the buttons.
 */
public class PayTypeChooseWindowModelView {
    private Dialog dialog;

    public void init(Activity activity, final IPayClick payClick, PayChannel payChannel, final IPayResult payResult) {
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(40, 40, 40, 40);
        TextView title = new TextView(activity);
        title.setText("请选择支付方式");
        root.addView(title);
        // Each entry's text is both the button label and the value passed to onPayClick; an empty
        // list leaves only the close button.
        for (final String channel : payChannel.channels) {
            Button button = new Button(activity);
            button.setText(channel);
            button.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The window closes before onPayClick runs, and no cancel is reported for a
                    // chosen channel.
                    dialog.dismiss();
                    payClick.onPayClick(channel);
                }
            });
            root.addView(button);
        }
        Button close = new Button(activity);
        close.setText("关闭");
        close.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                // A cancel carries an empty order id and sequence with code 1.
                payResult.onPayResult("", "", 1, "支付取消");
            }
        });
        root.addView(close);

        dialog = DialogUtil.untitledDialog(activity, root);
        // Not cancelable, so the back key cannot close the window without a report.
        dialog.setCancelable(false);
        dialog.show();
    }
}
