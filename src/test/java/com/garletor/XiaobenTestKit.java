package com.garletor;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

/** What the pay, float, web and activity tests do as a player: wait, find, type, click. */
public final class XiaobenTestKit {
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            idle();
            Thread.sleep(5);
        }
    }

    /** The shown view under root with this text, hint or description, or null. */
    public static View find(View v, String label) {
        if (!v.isShown()) return null;
        if (label.equals(String.valueOf(v.getContentDescription()))
                || v instanceof TextView && (label.contentEquals(((TextView) v).getText())
                || label.equals(String.valueOf(((TextView) v).getHint())))) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), label);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** The shown view of the latest dialog with this text, hint or description. */
    public static View view(String label) {
        View found = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), label);
        assertNotNull(label, found);
        return found;
    }

    public static void click(String label) {
        assertTrue(label, view(label).performClick());
        idle();
    }
}
