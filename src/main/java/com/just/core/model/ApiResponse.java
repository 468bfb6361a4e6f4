/*
 * Pairs a reply's header with its body, wrapping the raw body so a missing one reads as empty.
 */
package com.just.core.model;

import org.b.a.i;

/** A server reply: {"header":{...},"body":{...}}. */
public class ApiResponse {
    public final ResponseHeader header;
    public final ResponseBody body;

    public ApiResponse(ResponseHeader header, i body) {
        this.header = header;
        this.body = new ResponseBody(body);
    }
}
