/*
 * Lists the data-binding variable ids; only _all, id 0, exists.
 */
package com.welretro.likebyhashtags;

public class BR {
    public static final int _all = 0;
}
