/*
 * Callbacks a ListPresenter uses to hand a list view first pages, further pages and load failures.
 */
package com.velsania.person.emoticon.base;

import com.velsania.person.emoticon.adapter.AdapterItem;

import java.util.List;

/**
 * 用MVP处理列表,上下拉
 */

public interface ListContract {

    interface ListContractView extends BaseView<ListPresenter> {
        void showList(List<AdapterItem> items);
        void appendList(List<AdapterItem> items);
        void showError();
    }
}
