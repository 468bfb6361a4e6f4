package com.just.core.model;

import org.b.a.i;

/** The reply body; never null, an empty object when the reply had none. */
public class ResponseBody {
    private final i data;

    public ResponseBody(i data) {
        this.data = data == null ? new i() : data;
    }

    public i getData() {
        return data;
    }
}
