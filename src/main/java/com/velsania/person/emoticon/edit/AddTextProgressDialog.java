/*
 * Progress dialog that spins one image for as long as it is on screen. Back presses and outside
 * touches cannot cancel it, so callers must dismiss it.
 */
package com.velsania.person.emoticon.edit;

import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.velsania.person.emoticon.R;

public class AddTextProgressDialog extends AlertDialog {
    ImageView imageView;
    private ObjectAnimator rotationAnimator;

    public AddTextProgressDialog(Context context) {
        super(context, R.style.SimpleDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.emoticon_add_text_progress_dialog);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        imageView = (ImageView) findViewById(R.id.imageView);
        // One full turn every 700 ms at constant speed, restarting from 0 after each turn with no
        // end. It is built once here and started or cancelled on each show and hide.
        rotationAnimator = ObjectAnimator.ofFloat(imageView, "rotation", 0f, 360f);
        rotationAnimator.setInterpolator(new LinearInterpolator());
        rotationAnimator.setDuration(700);
        rotationAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        rotationAnimator.setRepeatMode(ObjectAnimator.RESTART);
    }

    @Override
    protected void onStart() {
        super.onStart();
        rotationAnimator.start();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cancelling on stop keeps the endless animator from running while hidden; onStart
        // restarts it.
        rotationAnimator.cancel();
    }
}
