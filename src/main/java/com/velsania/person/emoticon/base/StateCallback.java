/*
 * Callback pair for a show event and a hide event.
 */
package com.velsania.person.emoticon.base;

public interface StateCallback {
    void onShow();

    void onHide();
}
