/*
 * Pairs the home emoticon view with its presenter: the view shows a list of adapter items or an
 * error, and the presenter type is an abstract BasePresenter subclass that adds nothing.
 */
package com.velsania.person.emoticon.main;

import com.velsania.person.emoticon.adapter.AdapterItem;
import com.velsania.person.emoticon.base.BasePresenter;
import com.velsania.person.emoticon.base.BaseView;

import java.util.List;

/**
 * 表情首页broker
 */

public interface MainContract {
    interface MainView extends BaseView<MainPresenterBase> {
        /**
         * 显示数据
         */
        void showEmoticons(List<AdapterItem> items);

        /**
         * 显示异常
         */
        void showError();
    }

    abstract class MainPresenterBase extends BasePresenter {

    }
}
