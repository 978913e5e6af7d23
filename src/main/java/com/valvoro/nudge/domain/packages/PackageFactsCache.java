/*
 * Keeps a resolver from a package name to a PackageFact next to a concurrent map keyed by package
 * name; the map starts empty.
 */
package com.valvoro.nudge.domain.packages;

import java.util.concurrent.ConcurrentHashMap;

import kotlin.jvm.functions.Function1;

public final class PackageFactsCache {
    public final Function1<String, PackageFact> resolve;
    public final ConcurrentHashMap<String, PackageFact> facts;

    public PackageFactsCache(Function1<String, PackageFact> resolve) {
        this.resolve = resolve;
        this.facts = new ConcurrentHashMap<>();
    }
}
