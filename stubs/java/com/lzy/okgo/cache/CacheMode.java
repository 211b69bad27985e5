/*
 * Stand-in for OkGo 2.x's CacheMode (com.lzy.okgo.cache), written from the app's calls. The app names the
 * type but never picks a mode, so the one mode here is the library's default: no cache, every request goes
 * to the network.
 */
package com.lzy.okgo.cache;

public enum CacheMode {
    NO_CACHE
}
