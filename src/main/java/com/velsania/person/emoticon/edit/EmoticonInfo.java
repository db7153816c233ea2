/*
 * Immutable pair of an emoticon's two image addresses, one for display and one for download.
 */
package com.velsania.person.emoticon.edit;

public class EmoticonInfo {
    private String displayUrl;
    private String downloadUrl;

    public EmoticonInfo(String displayUrl, String downloadUrl) {
        this.displayUrl = displayUrl;
        this.downloadUrl = downloadUrl;
    }

    public String getDisplayUrl() {
        return displayUrl;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }
}
