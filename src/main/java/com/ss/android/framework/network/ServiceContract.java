package com.ss.android.framework.network;

/** The type of the globally registered service that ServiceHolder keeps; callers use no members. */
public interface ServiceContract {
}
