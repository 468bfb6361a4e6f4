package com.e.a;

import android.content.Context;

// Stand-in for an unidentified (obfuscated) library's start-up call in EPApplication; it does nothing.
public class a_2 {

    public static void a(Context context) {
    }
}
