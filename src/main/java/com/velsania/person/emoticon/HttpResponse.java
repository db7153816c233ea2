/*
 * Generic reply envelope: status code, message text, and typed result payload.
 */
package com.velsania.person.emoticon;

import com.velsania.person.app.SafeProGuard;

public class HttpResponse<T> implements SafeProGuard {
    public int code;
    public String msg;
    public T result;
}
