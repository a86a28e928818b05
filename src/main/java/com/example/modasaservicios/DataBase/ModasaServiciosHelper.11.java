package com.example.modasaservicios.DataBase;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

public class ModasaServiciosHelper extends SQLiteOpenHelper {
    // === HELPER ===
    // Builds an ActaT from the current row of an actas cursor
    private ActaT cursorToActaT(Cursor cursor) {
        // Reads only the row the cursor already points at and never moves it, so the caller must
        // position the cursor first and advance it between calls.
        ActaT acta = new ActaT();
        // Each lookup throws IllegalArgumentException when the column is missing, so any query fed
        // here must select every column named below, not just the ones a screen shows.
        acta.setActatabletId(cursor.getString(cursor.getColumnIndexOrThrow("actatablet_id")));
        acta.setdArcFechaEntrega(cursor.getString(cursor.getColumnIndexOrThrow("dArcFechaEntrega")));
        acta.setnArcClienteId(cursor.getInt(cursor.getColumnIndexOrThrow("nArcCliente_Id")));
        acta.setsCliNombre(cursor.getString(cursor.getColumnIndexOrThrow("sCliNombre")));
        acta.setsArcOrdenTrabajo(cursor.getString(cursor.getColumnIndexOrThrow("sArcOrdenTrabajo")));
        acta.setsArcDireccion(cursor.getString(cursor.getColumnIndexOrThrow("sArcDireccion")));
        acta.setsArcPais(cursor.getString(cursor.getColumnIndexOrThrow("sArcPais")));
        acta.setsArcCiudad(cursor.getString(cursor.getColumnIndexOrThrow("sArcCiudad")));
        acta.setnArcAltitud(cursor.getString(cursor.getColumnIndexOrThrow("nArcAltitud")));
        acta.setnArcUbicacion(cursor.getInt(cursor.getColumnIndexOrThrow("nArcUbicacion")));
        acta.setnArcEquipoId(cursor.getInt(cursor.getColumnIndexOrThrow("nArcEquipo_Id")));
        acta.setsEqActivoFijo(cursor.getString(cursor.getColumnIndexOrThrow("sEqActivoFijo")));
        acta.setsEqModelo(cursor.getString(cursor.getColumnIndexOrThrow("sEqModelo")));
        acta.setsEqSerie(cursor.getString(cursor.getColumnIndexOrThrow("sEqSerie")));
        acta.setsArcEqModelo(cursor.getString(cursor.getColumnIndexOrThrow("sArcEqModelo")));
        acta.setsArcEqSerie(cursor.getString(cursor.getColumnIndexOrThrow("sArcEqSerie")));
        //Motor
        acta.setsArcMotorMarca(cursor.getString(cursor.getColumnIndexOrThrow("sArcMotorMarca")));
        acta.setsArcMotorModelo(cursor.getString(cursor.getColumnIndexOrThrow("sArcMotorModelo")));
        acta.setsArcMotorSerie(cursor.getString(cursor.getColumnIndexOrThrow("sArcMotorSerie")));
        //Alternador
        acta.setsArcAlternadorMarca(cursor.getString(cursor.getColumnIndexOrThrow("sArcAlternadorMarca")));
        acta.setsArcAlternadorModelo(cursor.getString(cursor.getColumnIndexOrThrow("sArcAlternadorModelo")));
        acta.setsArcAlternadorSerie(cursor.getString(cursor.getColumnIndexOrThrow("sArcAlternadorSerie")));
        //Modulo de Control
        acta.setsArcModuloControlMarca(cursor.getString(cursor.getColumnIndexOrThrow("sArcModuloControlMarca")));
        acta.setsArcModuloControlModelo(cursor.getString(cursor.getColumnIndexOrThrow("sArcModuloControlModelo")));
        acta.setsArcModuloControlSerie(cursor.getString(cursor.getColumnIndexOrThrow("sArcModuloControlSerie")));

        acta.setnArcHorometro(cursor.getDouble(cursor.getColumnIndexOrThrow("nArcHorometro")));
        acta.setnArcTipoServicio(cursor.getInt(cursor.getColumnIndexOrThrow("nArcTipoServicio")));
        acta.setsArcRepCliente(cursor.getString(cursor.getColumnIndexOrThrow("sArcRepCliente")));
        acta.setsArcDniCli(cursor.getString(cursor.getColumnIndexOrThrow("sArcDniCli")));
        acta.setsArcTecnico(cursor.getString(cursor.getColumnIndexOrThrow("sArcTecnico")));
        acta.setiArcFirmaRepCliente(cursor.getString(cursor.getColumnIndexOrThrow("iArcFirmaRepCliente")));
        acta.setiArcFirmaTecnico(cursor.getString(cursor.getColumnIndexOrThrow("iArcFirmaTecnico")));
        acta.setnArcEstado(cursor.getInt(cursor.getColumnIndexOrThrow("nArcEstado")));
        acta.setnArcEliminado(cursor.getInt(cursor.getColumnIndexOrThrow("nArcEliminado")));
        acta.setdArcFechaAct(cursor.getString(cursor.getColumnIndexOrThrow("dArcFecha_Act")));
        // Only the stored value 1 counts as synced; 0 or any other number maps to false.
        acta.setSynced(cursor.getInt(cursor.getColumnIndexOrThrow("isSynced")) == 1);
        return acta;
    }

    private String nullToEmpty(String s) {
        // Non-null strings, including "", pass through unchanged.
        return s == null ? "" : s;
    }

    // Parses an int, falling back to 0 when the text is not a number
    private int toInt(String s) {
        try {
            // Any failure maps to 0: null, "", " 5" (spaces are not trimmed), "12.5" and
            // "3000000000" (beyond int range) all return 0. A real 0 therefore cannot be told
            // apart from bad input.
            return Integer.parseInt(s);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Holds one image's name, Base64 text and MIME type; values are fixed at construction and have
     * no setters.
     */
    public static class ImagenInfo {
        private String nombre;
        private String base64;
        private String mimeType;

        public ImagenInfo(String nombre, String base64, String mimeType) {
            this.nombre = nombre;
            this.base64 = base64;
            this.mimeType = mimeType;
        }

        public String getNombre() { return nombre; }
        public String getBase64() { return base64; }
        public String getMimeType() { return mimeType; }
    }
    /**
     * This is a non-static inner class, so it can only be created through an existing helper
     * instance.
     */
    public class ContratoSucursalDTO {
        public int contratoId;
        public String sucursalNombre;
        public int sucursalId;

        public ContratoSucursalDTO(int contratoId, String sucursalNombre, int sucursalId) {
            this.contratoId = contratoId;
            this.sucursalNombre = sucursalNombre;
            this.sucursalId = sucursalId;
        }
    }
}
