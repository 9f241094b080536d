/*
 * The pay-success window: tells the player the pay went through; its button closes it.
 */
package com.garletor.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PayCallbackWindowModelView {
    private Dialog dialog;

    /**
     * Each call builds a new window and replaces the field; the button dismisses the one built
     * last. The dialog keeps the default cancelable setting, so the back key closes it too, with
     * no callback either way.
     */
    public void init(Activity activity) {
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(40, 40, 40, 40);
        TextView text = new TextView(activity);
        text.setText("支付成功");
        root.addView(text);
        Button ok = new Button(activity);
        ok.setText("确定");
        ok.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Only closes the window; nothing is reported back to the pay flow.
                dialog.dismiss();
            }
        });
        root.addView(ok);

        dialog = DialogUtil.untitledDialog(activity, root);
        dialog.show();
    }
}
