/*
 * Stand-in for the app's server, used by tests and the start command: the shape of its catalogue,
 * read with Gson from the test resource emoticon-server.json.
 */
package com.velsania.person.server;

import java.util.List;

final class Catalogue {
    String channel;
    int homeEmoticonsPerPack;
    List<Pack> packs;
    List<Emoticon> emoticons;
    List<Integer> userEmoticons;
    List<Slide> slides;
    Version androidVersion;

    static final class Pack {
        int id;
        String name, source, cover;
    }

    static final class Emoticon {
        int id, rank, pack;
        String name, file;
        boolean isGIF;
    }

    /** A slide jumps to page (a file under pages/) when set, otherwise to the pack id. */
    static final class Slide {
        int id, pack;
        String title, image, page;
    }

    static final class Version {
        String version, file, content;
    }
}
