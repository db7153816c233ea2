/*
 * Fills one row's views from its item at a position.
 */
package com.velsania.person.emoticon.adapter;

/**
 * 在使用adapter的时候，注意这个
 */

public interface ViewBinder<T>{
    void bind(EmoticonViewHolder viewHolder, int position, T item);
}
