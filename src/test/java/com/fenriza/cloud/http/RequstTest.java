/*
 * Checks that Requst.put skips entries whose value is null or empty.
 */
package com.fenriza.cloud.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class RequstTest {

    @Test
    public void putDropsNullAndEmptyValues() {
        Requst requst = new Requst();
        requst.put("name", "");
        requst.put("age", null);
        requst.put("", "x");
        requst.put("page", 1);
        requst.put("id", "7");
        assertFalse(requst.containsKey("name"));
        assertFalse(requst.containsKey("age"));
        // Of the five puts, name and age are dropped; a size of 2 leaves room for only two of the
        // remaining three.
        assertEquals(2, requst.size());
    }
}
