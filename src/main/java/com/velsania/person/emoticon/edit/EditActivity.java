/*
 * Full-screen editor where the user types the caption for an emoticon over a blurred, square copy
 * of its image, then returns the text to the caller. start passes the image URL and the current
 * text as extras. onContentCreated reads them and builds the views, and a text sticker is added
 * after the first layout. Every edit is copied into that sticker. Two tasks posted on the decor
 * view fill in the initial text and keep the scroll view at the bottom, and onDestroy removes
 * both. OK returns RESULT_OK with the sticker's text under "emoticon_text_key".
 */
package com.velsania.person.emoticon.edit;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.Layout;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.umeng.analytics.MobclickAgent;
import com.velsania.person.emoticon.R;
import com.velsania.person.emoticon.base.TitleBaseActivity;
import com.velsania.person.emoticon.edit.util.LayoutUtils;
import com.velsania.person.emoticon.edit.util.SoftKeyboardAdjuster;
import com.velsania.person.emoticon.edit.widget.StickerView;
import com.velsania.person.emoticon.edit.widget.TextSticker;

public class EditActivity extends TitleBaseActivity {
    ScrollView scrollView;
    ImageView srcImage;
    EditText editText;
    ImageView clearTextButton;
    TextView okButton;
    String emoticonUrl;
    private StickerView stickerView;
    private TextSticker stickerText;
    private String initialText;
    private Runnable setInitialTextTask;
    /**
     * Re-posts itself every 150 ms, so the scroll view keeps being pushed to the bottom until
     * onDestroy removes it.
     */
    private Runnable scrollTask = new Runnable
            () {
        @Override
        public void run() {
            scrollView.fullScroll(ScrollView.FOCUS_DOWN);
            getWindow().getDecorView().postDelayed(this, 150);
        }
    };

    /**
     * The caller gets the edited text back under the same "emoticon_text_key" extra used here for
     * the input.
     */
    public static void start(Activity activity, int requestCode, String url, String text) {
        Intent intent = new Intent(activity, EditActivity.class);
        intent.putExtra("emoticon_url_key", url);
        intent.putExtra("emoticon_text_key", text);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Both window calls come before super.onCreate because requestWindowFeature cannot be used
        // once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager
                .LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onContentCreated(Bundle savedInstanceState, View rootView) {
        // Extras are read first because initViews loads emoticonUrl.
        readExtras();
        initViews();
    }

    @Override
    protected void initData() {
        setToolbarVisible(false);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_edit;
    }

    private void initViews() {
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        srcImage = (ImageView) findViewById(R.id.src_iv);
        editText = (EditText) findViewById(R.id.et);
        clearTextButton = (ImageView) findViewById(R.id.clear_text_iv);
        okButton = (TextView) findViewById(R.id.tv_ok);
        stickerView = (StickerView) findViewById(R.id.sticker_view);

        // The sticker view has no size before layout, so the sticker is added on the first global
        // layout, and the listener removes itself to run only once.
        stickerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver
                .OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                stickerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                addStickerText();
            }
        });

        editText.addTextChangedListener(new TextWatcher() {
            String previousText;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                previousText = s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.d("EditActivity", "afterTextChanged: " + s.toString());

                // The watcher is detached around setLines and reattached afterwards. Two or more
                // lines fix the box at two lines, and 0 or 1 line fixes it at one, so 3 wrapped
                // lines show as 2.
                editText.removeTextChangedListener(this);
                if (editText.getLineCount() >= 2) {
                    editText.setLines(2);
                } else {
                    editText.setLines(1);
                }
                editText.addTextChangedListener(this);
                // stickerText is built in addStickerText after the first layout; each edit copies
                // the full text, refits it and redraws the sticker view.
                stickerText.setText(editText.getText().toString());
                stickerText.resizeText();
                stickerView.invalidate();
            }
        });
        setInitialTextTask = new Runnable() {
            @Override
            public void run() {
                // The prompt string counts as no text, so the field stays empty instead of showing
                // the prompt. A real text is set, which fires the watcher and fills the sticker,
                // and the cursor is put after the last character.
                if (!TextUtils.isEmpty(initialText) && !(getString(R.string
                        .emoticon_add_text_click_edit_text).equals(initialText))) {
                    editText.setText(initialText);
                    editText.setSelection(editText.getText().length());
                }
            }
        };
        // Both tasks wait 150 ms, which gives the layout listener time to create stickerText
        // before the watcher uses it.
        getWindow().getDecorView().postDelayed(setInitialTextTask, 150);
        getWindow().getDecorView().postDelayed(scrollTask, 150);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Reads the sticker, not the field; the two match after any edit. With no edit,
                // the sticker still holds the prompt string.
                intent.putExtra("emoticon_text_key", stickerText.getText());
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        clearTextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editText.setText("");
            }
        });
        LayoutUtils.setSquareLayout(this, srcImage);
        SoftKeyboardAdjuster.attach(this);

        // The background is loaded from emoticonUrl through BlurTransformation, and ic_load_error
        // is shown if the load fails.
        Glide.with(this).load(emoticonUrl).error(R.drawable.ic_load_error).bitmapTransform(new Transformation[]{new jp.mibenex.BlurTransformation
                (this, 25)}).into(srcImage);
    }

    /**
     * The sticker starts as the white, centred prompt text with no background, and the view is
     * locked before the sticker is added.
     */
    private void addStickerText() {
        stickerText = new TextSticker(this);
        stickerText.setDrawBackground(false);
        stickerText.setText(getString(R.string.emoticon_add_text_click_edit_text));
        stickerText.setTextColor(Color.WHITE);
        stickerText.setTextSize(33f);
        stickerText.setAlignment(Layout.Alignment.ALIGN_CENTER);
        stickerText.resizeText();
        stickerView.setLocked(true);
        stickerView.addSticker(this.stickerText, 0.5f);
    }

    /**
     * A missing extra leaves its field null.
     */
    private void readExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            this.emoticonUrl = intent.getStringExtra("emoticon_url_key");
            this.initialText = intent.getStringExtra("emoticon_text_key");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("EditActivity");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("EditActivity");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing both tasks ends scrollTask's self-rescheduling and keeps either task from
        // touching the views after destroy.
        getWindow().getDecorView().removeCallbacks(setInitialTextTask);
        getWindow().getDecorView().removeCallbacks(scrollTask);
    }
}
