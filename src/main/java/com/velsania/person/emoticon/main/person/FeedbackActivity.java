/*
 * Feedback form that checks the text and the contact on submit and then hands them to
 * FeedbackSubmitter. The result does not come back to the click handler. It arrives later as a
 * FeedbackResultEvent on EventBus. A success closes the screen, and a failure shows a toast and
 * keeps the input for another try.
 */
package com.velsania.person.emoticon.main.person;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.velsania.person.util.ToastUtils;
import com.velsania.person.emoticon.R;
import com.velsania.person.emoticon.base.TitleBaseActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FeedbackActivity extends TitleBaseActivity {

    private EditText mContent;
    private EditText mContact;
    private View mSubmit;

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    protected void onContentCreated(Bundle savedInstanceState, View contentView) {
        mContent = (EditText) contentView.findViewById(R.id.et_content);
        mContact = (EditText) contentView.findViewById(R.id.et_contact);
        mSubmit  = contentView.findViewById(R.id.submit);
        mSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = mContent.getText().toString().trim();
                String contact = mContact.getText().toString().trim();
                // Trimmed content must have at least 10 characters, and too short gets the same
                // toast as empty. For example, "  hello  " trims to 5 characters and is rejected.
                if (TextUtils.isEmpty(content) || content.length() < 10) {
                    ToastUtils.show(getApplication(), R.string.feedback_toast, false);
                } else {
                    // Contact is only checked once the content passes, so the user sees one toast
                    // at a time.
                    if (TextUtils.isEmpty(contact)) {
                        ToastUtils.show(getApplication(), R.string.feedback_contact_toast, false);
                    } else {
                        // Each tap creates a new submitter and request; the outcome reaches this
                        // screen only while it is still registered on EventBus.
                        FeedbackSubmitter submitter = new FeedbackSubmitter(getApplication());
                        submitter.submit(content, contact);
                    }
                }
            }
        });
        // Required for onMessageEvent to receive results; unregistered in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initData() {
        setTitleText(getString(R.string.feedback));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(FeedbackResultEvent event) {
        // ThreadMode.MAIN delivers this on the main thread even though the event is posted from
        // the io thread.
        if (event.success) {
            ToastUtils.show(this, R.string.submit_suc, false);
            finish();
        } else {
            ToastUtils.show(this, R.string.submit_fail, false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public static class FeedbackResultEvent {
        /**
         * Package-private; only FeedbackSubmitter in this package sets it.
         */
        boolean success;
    }
}
