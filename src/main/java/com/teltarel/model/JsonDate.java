/*
 * Wraps a single long time value, read through getTime, for date fields such as those in
 * PersonTestInfo.
 */
package com.teltarel.model;

import java.io.Serializable;

public class JsonDate implements Serializable {
    public long time;

    public long getTime() {
        return time;
    }
}
