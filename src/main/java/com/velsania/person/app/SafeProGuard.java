package com.velsania.person.app;

/**
 * Marker for classes that must keep their names and fields, such as beans filled in by Gson.
 */
public interface SafeProGuard {
}
