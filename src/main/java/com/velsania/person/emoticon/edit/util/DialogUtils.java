/*
 * Dismisses a dialog only when it is non-null and currently showing, logging its identity hash
 * first.
 */
package com.velsania.person.emoticon.edit.util;

import android.app.Dialog;
import android.util.Log;

public class DialogUtils {
    public static void dismissDialog(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            Log.d("ClearDialogUtil", "clearDialog: " + System.identityHashCode(dialog));
            dialog.dismiss();
        }
    }
}
