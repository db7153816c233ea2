/*
 * Row contract for EmoticonAdapter: data plus a view type, with TYPE_NONE rejected.
 */
package com.velsania.person.emoticon.adapter;

/**
 * 表格的匹配
 */

public interface AdapterItem {

    int TYPE_NONE = 0;

    Object getData();

    int getViewType();
}
