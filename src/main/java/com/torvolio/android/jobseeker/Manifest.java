package com.torvolio.android.jobseeker;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest {
    /**
     * Permission name used for JPush message delivery in this package.
     */
    public static final class permission {
        public static final java.lang.String JPUSH_MESSAGE="com.torvolio.android.jobseeker.permission.JPUSH_MESSAGE";
    }
}
