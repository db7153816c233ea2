/*
 * One page of a paged listing: content holds the items, while the other fields give page position
 * and totals.
 */
package com.velsania.person.emoticon;

import com.velsania.person.app.SafeProGuard;

import java.util.List;

public class ListBean<T> implements SafeProGuard {

    public int totalPages;
    public int totalElements;
    public boolean last;
    public int size;
    public int number;
    public boolean first;
    public int numberOfElements;
    public List<T> content;
    public List<Object> sort;

}
