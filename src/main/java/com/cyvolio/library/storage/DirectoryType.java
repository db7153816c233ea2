package com.cyvolio.library.storage;

/**
 * Kinds of app directories. The constant's name is used as the directory name.
 */
public enum DirectoryType {
    /**
     * HTTP response cache.
     */
    cache,
    /**
     * Image disk cache.
     */
    image
}
