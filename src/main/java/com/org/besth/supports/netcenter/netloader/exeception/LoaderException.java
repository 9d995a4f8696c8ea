/*
 * The message is kept in its own field rather than passed to Exception, so the getMessage override
 * is what exposes it.
 */
package com.org.besth.supports.netcenter.netloader.exeception;

public class LoaderException extends Exception {

    protected String msg;

    public LoaderException(String msg) {
        this.msg = msg;
    }

    @Override
    public String getMessage() {
        return msg;
    }
}
