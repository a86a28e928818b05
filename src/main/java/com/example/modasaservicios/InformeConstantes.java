/*
 * Holds the intent extra keys for reports and builds new report ids as "INF_" followed by a random
 * UUID.
 */
package com.example.modasaservicios;

import java.util.UUID;

public final class InformeConstantes {
    public static final String EXTRA_ACTUALIZAR = "ACTUALIZAR";
    public static final String EXTRA_INFORME_ID = "informeId";

    private InformeConstantes() {
    }

    public static String generarInformeId() {
        return "INF_" + UUID.randomUUID().toString();
    }
}
