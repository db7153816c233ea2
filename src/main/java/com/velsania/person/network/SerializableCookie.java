/*
 * Wraps an OkHttp Cookie so it can be stored through Java serialization. writeObject streams the
 * cookie's fields one by one, and readObject reads them back in the same order and rebuilds a
 * Cookie with Cookie.Builder. getCookie returns the rebuilt cookie after deserialization and the
 * wrapped one otherwise.
 */
package com.velsania.person.network;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import okhttp3.Cookie;

class SerializableCookie implements Serializable {
    private static final long serialVersionUID = 6374381323722046732L;
    private transient Cookie decodedCookie;
    /**
     * Both fields are transient because the cookie is written by hand, so after deserialization
     * cookie stays null and decodedCookie holds the copy.
     */
    private final transient Cookie cookie;

    SerializableCookie(Cookie cookie) {
        this.cookie = cookie;
    }

    Cookie getCookie() {
        Cookie bestCookie = this.cookie;
        if (this.decodedCookie != null) {
            bestCookie = this.decodedCookie;
        }
        return bestCookie;
    }

    private void writeObject(ObjectOutputStream oos) throws IOException {
        // The write order here must match the read order in readObject exactly, and adding or
        // reordering a field breaks cookies that are already stored.
        oos.writeObject(this.cookie.name());
        oos.writeObject(this.cookie.value());
        oos.writeLong(this.cookie.expiresAt());
        oos.writeObject(this.cookie.domain());
        oos.writeObject(this.cookie.path());
        oos.writeBoolean(this.cookie.secure());
        oos.writeBoolean(this.cookie.httpOnly());
        oos.writeBoolean(this.cookie.hostOnly());
        oos.writeBoolean(this.cookie.persistent());
    }

    private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException {
        Cookie.Builder domainBuilder;
        String name = (String) ois.readObject();
        String value = (String) ois.readObject();
        long expiresAt = ois.readLong();
        String domain = (String) ois.readObject();
        String path = (String) ois.readObject();
        boolean secure = ois.readBoolean();
        boolean httpOnly = ois.readBoolean();
        boolean hostOnly = ois.readBoolean();
        // The last flag is read only to consume it; it is not needed to rebuild the cookie.
        ois.readBoolean();
        Cookie.Builder builder = new Cookie.Builder().name(name).value(value).expiresAt(expiresAt);
        // Host-only cookies are rebuilt with hostOnlyDomain so they keep matching only that exact
        // host and not its subdomains.
        if (hostOnly) {
            domainBuilder = builder.hostOnlyDomain(domain);
        } else {
            domainBuilder = builder.domain(domain);
        }
        builder = domainBuilder.path(path);
        if (secure) {
            builder = builder.secure();
        }
        if (httpOnly) {
            builder = builder.httpOnly();
        }
        this.decodedCookie = builder.build();
    }
}
