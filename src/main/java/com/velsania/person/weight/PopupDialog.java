package com.velsania.person.weight;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Dialog that shows a given view, with its window sized and placed by the caller. Width and
 * height take pixel values or -1 (match parent) and -2 (wrap content).
 */
public class PopupDialog extends Dialog {

    public PopupDialog(Context context, int width, int height, View contentView, int style, int gravity) {
        super(context, style);
        setContentView(contentView);
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = width;
            params.height = height;
            params.gravity = gravity;
            window.setAttributes(params);
        }
    }
}
