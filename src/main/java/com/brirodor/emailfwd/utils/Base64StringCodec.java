/*
 * Adapts the UTF-8, no-line-wrap Base64 helpers in Base64Util to the StringCodec interface,
 * through one shared instance that is created lazily.
 */
package com.brirodor.emailfwd.utils;

import codec.StringCodec;

public final class Base64StringCodec implements StringCodec {

    private static Base64StringCodec instance;

    private Base64StringCodec() {
    }

    /**
     * Builds the instance on the first call, and every later call returns that same object.
     */
    public static Base64StringCodec getInstance() {
        if (instance == null) {
            instance = new Base64StringCodec();
        }
        return instance;
    }

    @Override
    public String decode(String string) {
        return Base64Util.decodeNoWrap(string);
    }

    @Override
    public String encode(String clearString) {
        return Base64Util.encodeNoWrap(clearString);
    }
}
