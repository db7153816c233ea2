/*
 * View side of the add-text flow, driven by StartEditPresenter.
 */
package com.velsania.person.emoticon.edit;

import com.velsania.person.emoticon.base.BaseView;

interface EmoticonEditContract {
    interface EditView extends BaseView<StartEditPresenter> {
        void onSaveFailed();

        void onSuccess(String outPutPath);

        void showProgress();

        void onLoadImage();
    }
}
