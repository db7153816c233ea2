package com.velsania.person.emoticon.main.person;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velsania.person.emoticon.R;
import com.velsania.person.emoticon.WebViewActivity;
import com.velsania.person.emoticon.base.TitleBaseActivity;
import com.velsania.person.weight.PopupDialog;

/**
 * 常见问题
 */

public class ProblemActivity extends TitleBaseActivity implements View.OnClickListener {

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_problem;
    }

    @Override
    protected void onContentCreated(Bundle savedInstanceState, View contentView) {
        View submission = contentView.findViewById(R.id.submission);
        View copyRight = contentView.findViewById(R.id.copy_right);
        submission.setOnClickListener(this);
        copyRight.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        setTitleText(getString(R.string.person_question));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submission:
                // Inflated with no parent, so the dialog's WRAP_CONTENT width and height decide
                // its size.
                View view = LayoutInflater.from(this).inflate(R.layout.dialog_submission, null);
                // A new dialog is built on each tap, and no reference is kept, so closing is left
                // to the dialog itself.
                new PopupDialog(this, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, view, R.style.SimpleDialog, Gravity.CENTER)
                        .show();
                break;
            case R.id.copy_right: {
                // The page is read from the app's assets, so it opens without network access.
                WebViewActivity.start(this, getString(R.string.copyright_problem),
                        "file:///android_asset/faq-copyright.html");
                break;
            }
            default:break;
        }
    }
}
