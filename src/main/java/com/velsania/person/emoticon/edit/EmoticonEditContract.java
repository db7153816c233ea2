package com.velsania.person.emoticon.edit;

import com.velsania.person.emoticon.base.BaseView;

interface EmoticonEditContract {
    /**
     * In StartEditActivity, bindEditListener handles failure and initToolbar shows progress.
     */
    interface EditView extends BaseView<StartEditPresenter> {
        void bindEditListener();

        void onSuccess(String outPutPath);

        void initToolbar();

        void onLoadImage();
    }
}
