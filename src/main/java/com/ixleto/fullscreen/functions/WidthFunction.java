/*
 * Returns the width in pixels of the display holding the activity's decor view, as Display.getSize
 * reports it. If any step throws, for example because getDisplay returns null for a view not yet
 * attached, it returns 0 instead. If even that fails, null is returned.
 */
package com.ixleto.fullscreen.functions;

import android.graphics.Point;
import android.view.Display;
import android.view.View;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class WidthFunction implements FREFunction {

    public WidthFunction() {
        super();
    }

    @Override
    public FREObject call(FREContext context, FREObject[] args) {

        FREObject width = null;
        try {
            View view = context.getActivity().getWindow().getDecorView();

            Point size = new Point();
            Display display = view.getDisplay();
            display.getSize(size);
            width = FREObject.newObject(size.x);
        } catch (Exception e) {
            try {
                width = FREObject.newObject(0);
            } catch (Exception e1) { }
        }

        return width;
    }

}
