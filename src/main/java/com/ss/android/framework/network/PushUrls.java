/*
 * Subclasses ApiUrls to reach its protected host builders. It adds the notify and service-address
 * endpoints and a public, mutable set holding the type codes 1 through 4.
 */
package com.ss.android.framework.network;

import java.util.HashSet;
import java.util.Set;

public class PushUrls extends ApiUrls{
    public static final Set<Integer> typeCodes = new HashSet<>();
    static {
        typeCodes.add(1);
        typeCodes.add(2);
        typeCodes.add(3);
        typeCodes.add(4);
    }

    public static final String notifyUrl = buildIchannelUrl("/api/217/service/app_notify");
    public static final String serviceAddrsUrl = buildMainUrl("/push/get_service_addrs/");
}
