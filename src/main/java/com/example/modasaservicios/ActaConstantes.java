/*
 * Shares the tablet-id extra key and creates new ids as "app_" followed by a random UUID.
 */
package com.example.modasaservicios;

import java.util.UUID;

public final class ActaConstantes {

    public static final String EXTRA_TABLET_ID = "actatabletId";

    private ActaConstantes() {
    }

    public static String generarTabletId() {
        return "app_" + UUID.randomUUID().toString();
    }
}
