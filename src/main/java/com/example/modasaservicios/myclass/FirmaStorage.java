/*
 * Locates signature image files in a firmas folder inside the app's storage and builds their file
 * names from an id.
 */
package com.example.modasaservicios.myclass;

import android.content.Context;

import java.io.File;

public final class FirmaStorage {

    private static final String SIGNATURE_DIR_NAME = "firmas";

    private FirmaStorage() {
    }

    public static File getSignatureDirectory(Context context) {
        // App-specific external storage is preferred; when it is unavailable this is null, and the
        // internal files folder is used instead.
        File baseDir = context.getExternalFilesDir(null);
        if (baseDir == null) {
            baseDir = context.getFilesDir();
        }

        File signatureDir = new File(baseDir, SIGNATURE_DIR_NAME);
        if (!signatureDir.exists()) {
            // Created on demand, so callers get the folder whether or not a signature was saved
            // before.
            signatureDir.mkdirs();
        }
        return signatureDir;
    }

    public static File getSignatureFile(Context context, String normalizedName) {
        return new File(getSignatureDirectory(context), normalizeSignatureFileName(normalizedName));
    }

    public static String buildTecnicoFileName(String id) {
        // For example, id "42" gives "firmamodasa42.png".
        return "firmamodasa" + id + ".png";
    }

    public static String buildClienteFileName(String id) {
        return "firmacliente" + id + ".png";
    }

    /**
     * Reduces any path to its last segment so that files land directly in the signature folder;
     * e.g. " fotos\firmacliente7.png " becomes "firmacliente7.png", and null becomes an empty
     * string.
     */
    public static String normalizeSignatureFileName(String value) {
        if (value == null) {
            return "";
        }
        String sanitized = value.trim().replace("\\", "/");
        int lastSlash = sanitized.lastIndexOf('/');
        if (lastSlash >= 0) {
            return sanitized.substring(lastSlash + 1);
        }
        return sanitized;
    }
}
