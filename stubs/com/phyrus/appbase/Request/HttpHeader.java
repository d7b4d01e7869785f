// Replacement for com.phyrus.appbase, which no registry serves.
package com.phyrus.appbase.Request;

/**
 * One header of a request
 */
public class HttpHeader {
    final String name;
    final String value;

    public HttpHeader(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
