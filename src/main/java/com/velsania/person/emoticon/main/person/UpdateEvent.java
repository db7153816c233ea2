/*
 * Holds the server's update fields, url, content and version, plus suc, which UpdateChecker sets
 * locally after the request.
 */
package com.velsania.person.emoticon.main.person;

import com.velsania.person.app.SafeProGuard;

public class UpdateEvent implements SafeProGuard {
    public String url;
    public String content;
    public String version;
    public boolean suc; //是否成功
}
