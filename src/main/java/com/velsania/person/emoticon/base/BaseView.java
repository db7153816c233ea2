/*
 * View side of an MVP pair that receives its presenter.
 */
package com.velsania.person.emoticon.base;

public interface BaseView<T> {
    public abstract void setPresenter(T presenter);
}
