package com.ss.android.framework.network;

/**
 * Holds the globally registered service; it is null until one is set.
 * */
public class ServiceHolder {
    private static ServiceContract service = null;

    public static ServiceContract getService() {
        return service;
    }

    /**
     * Replaces any earlier service; passing null clears it again.
     */
    public static void setService(ServiceContract service) {
        ServiceHolder.service = service;
    }

}
