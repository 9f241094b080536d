/*
 * A button that shows a wait text and takes no clicks while its request runs.
 */
package com.garletor.layout;

import android.content.Context;
import android.widget.Button;

public class LoadingButton extends Button {
    private CharSequence label;

    public LoadingButton(Context context, String text) {
        super(context);
        setText(text);
    }

    public void showLoading() {
        if (label == null) {
            label = getText();
        }
        setText("请稍候...");
        setEnabled(false);
    }

    public void hideLoading() {
        if (label != null) {
            setText(label);
            label = null;
        }
        setEnabled(true);
    }
}
