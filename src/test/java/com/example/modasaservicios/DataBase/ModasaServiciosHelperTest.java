/*
 * Checks the local SQLite store without any screen. Each test runs under Robolectric, writes rows
 * through ModasaServiciosHelper's add and update methods or through raw inserts, and reads them
 * back through its getters, cursors or row counts. The informe and acta builders supply rows that
 * differ only in id, number, deleted flag or tablet id. Other tests check that the DTO JSON
 * parsers produce values the catalog tables accept, how JSON null dates are read, and how MatrizT
 * picks a template from an hour count.
 */
package com.example.modasaservicios.DataBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.example.modasaservicios.data.dto.Contrato;
import com.example.modasaservicios.data.dto.ContratoDTO;
import com.example.modasaservicios.data.dto.DTO;
import com.example.modasaservicios.data.dto.InformeCuadrosOperacionDTO;
import com.example.modasaservicios.data.dto.MatrizDTO;
import com.example.modasaservicios.data.dto.Pla_Detalle_TareasDTO;
import com.example.modasaservicios.data.dto.PlantillaDTO;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ModasaServiciosHelperTest {

    /**
     * Built on the Robolectric application context. JUnit 4 creates a new test instance for every
     * test method, so each test gets its own helper.
     */
    private final ModasaServiciosHelper helper = new ModasaServiciosHelper(RuntimeEnvironment.getApplication());

    /**
     * Every field except id, number and the deleted flag is fixed, so the tests that list or
     * search informes differ only in these three. A deleted flag of 1 marks a row that the
     * unsynced list leaves out.
     */
    private static InformeT informe(String id, String numero, int eliminado) {
        return new InformeT(id, "2024-05-02", numero, "7", "Minera Sur", "Ana", "999", "a@x.pe", "Intro",
                "12", null, 1, eliminado, "2024-05-02 10:00", "Trabajos", "Concl", "Recom", "Tec",
                "Elab", "Cargo", "p@x.pe", "988", "20123", "c@x.pe", null);
    }

    /**
     * Sets only the tablet id, delivery date, client, equipment, service type and hour meter. The
     * hour meter is fractional so the read back can show it keeps its decimals.
     */
    private static ActaT acta(String id) {
        ActaT a = new ActaT();
        a.setActatabletId(id);
        a.setdArcFechaEntrega("2024-05-02");
        a.setnArcClienteId(7);
        a.setnArcEquipoId(3);
        a.setnArcTipoServicio(1);
        a.setnArcHorometro(1234.5);
        return a;
    }

    /**
     * Row count of one table, used to see what a clear removed and what it kept.
     */
    private long count(String table) {
        return DatabaseUtils.queryNumEntries(helper.getReadableDatabase(), table);
    }

    /**
     * Each name is looked up in sqlite_master, so a missing table fails with its own name in the
     * message. The version check pins the schema number the helper reports.
     */
    @Test
    public void freshDatabaseHasTheTablesTheJobsUse() {
        SQLiteDatabase db = helper.getReadableDatabase();
        for (String t : Arrays.asList("usuarios", "updates", "programacion", "equipos", "cliente", "contrato",
                "detalle_contrato", "sucursales", "tipo_evento", "sistema", "tareas", "tarea_sistema",
                "plantillas", "pla_detalle_tareas", "matriz", "mantenimiento", "mantenimiento_detalle",
                "inspecciones_det_megado", "inspecciones_det_megado_diodos", "inspecciones_det_prueba_carga",
                "inspecciones_det_prueba_carga_detalle", "informes", "cuadros_operacion",
                "informe_detalle_equipos", "pending_images", "informe_cambios", "informe_desperfectos",
                "informe_desperfecto_fotos", "actas", "acta_detalle")) {
            try (Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name=?",
                    new String[]{t})) {
                assertTrue("missing table " + t, c.moveToFirst());
            }
        }
        assertEquals(70, db.getVersion());
    }

    @Test
    public void informeIsSavedAndReadBackWithItsOperationTables() {
        // addInforme returns false instead of throwing, both for a second row with an existing id
        // and for an empty id.
        assertTrue(helper.addInforme(informe("INF-1", "001", 0)));
        assertFalse("same id twice", helper.addInforme(informe("INF-1", "002", 0)));
        assertFalse("empty id", helper.addInforme(informe("", "003", 0)));
        // Groups are written in the order 2 then 1, so the read back can show that rows come back
        // ordered by group, not by insertion.
        for (int grupo : new int[]{2, 1}) {
            InformeCuadrosOperacionDTO c = new InformeCuadrosOperacionDTO();
            c.setInformeId("INF-1");
            c.setNGrupo(grupo);
            c.setSInfCargaSerie("S" + grupo);
            c.setSInfCargaHorTrabajadas("8");
            assertTrue(helper.addInformeCuadroOperacion(c));
        }

        InformeT back = helper.getInformeById("INF-1");
        assertEquals("001", back.getnInfNumero());
        assertEquals("Minera Sur", back.getsCliNombre());
        assertEquals("20123", back.getsCliRuc());
        // An image name that was never set reads back as an empty string, and a new informe starts
        // unsynced.
        assertEquals("", back.getsInfImagen());
        assertFalse(back.isSynced());
        // An unknown id gives null, not an empty informe.
        assertNull(helper.getInformeById("nope"));

        List<InformeCuadrosOperacionDTO> cuadros = helper.getCuadrosOperacionByInformeId("INF-1");
        assertEquals(2, cuadros.size());
        // Group 1 comes first although it was inserted second.
        assertEquals(1, cuadros.get(0).getNGrupo());
        assertEquals("S1", cuadros.get(0).getSInfCargaSerie());
        assertEquals("8", cuadros.get(1).getSInfCargaHorTrabajadas());

        // Deleting by informe id removes both rows and reports success.
        assertTrue(helper.deleteInformeCuadrosOperacion("INF-1"));
        assertTrue(helper.getCuadrosOperacionByInformeId("INF-1").isEmpty());
    }

    @Test
    public void unsyncedInformesAndActasAreListedAndMarkedSynced() {
        // Of three informes, the deleted one is left out, so two are unsynced, and marking A
        // synced leaves one.
        helper.addInforme(informe("A", "1", 0));
        InformeT b = informe("B", "2", 0);
        // A tablet id set after construction must survive the save and come back in the unsynced
        // list.
        b.setIdTablet("TAB-9");
        helper.addInforme(b);
        helper.addInforme(informe("DEL", "3", 1));
        assertEquals(2, helper.getUnsyncedInformes().size());
        assertTrue(helper.updateInformeSyncStatus("A", true));
        // A status update for an unknown id returns false.
        assertFalse(helper.updateInformeSyncStatus("missing", true));
        List<InformeT> left = helper.getUnsyncedInformes();
        assertEquals(1, left.size());
        assertEquals("B", left.get(0).getInformeId());
        assertEquals("TAB-9", left.get(0).getIdTablet());
        // The lowercase query matches the capitalized client name. A is synced and the deleted row
        // is excluded, so only B is found.
        assertEquals(1, helper.searchNonSyncedInformes("minera").size());

        assertTrue(helper.addActa(acta("AC-1")));
        assertTrue(helper.addActa(acta("AC-2")));
        List<ActaT> actas = helper.getUnsyncedActas();
        assertEquals(2, actas.size());
        // The fractional hour meter comes back within 0.001 of the stored value.
        assertEquals(1234.5, actas.get(0).getnArcHorometro(), 0.001);
        assertTrue(helper.updateActaSyncStatus("AC-1", true));
        assertEquals(1, helper.getUnsyncedActas().size());
        assertTrue(helper.getActaByTabletId("AC-1").isSynced());
        // getAllActas lists synced and unsynced actas alike: 2 here, against 1 unsynced.
        assertEquals(2, helper.getAllActas().size());
    }

    @Test
    public void clearLocalOperationalDataCountsWhatItDeletedAndKeepsCatalogs() {
        // Five operational rows are created: one informe, one operation row, one pending image,
        // and one row in each of the two maintenance tables. The count returned by the clear is
        // 1+1+1+1+1 = 5. The task row and the acta are catalog or other data and must remain.
        helper.addInforme(informe("A", "1", 0));
        InformeCuadrosOperacionDTO c = new InformeCuadrosOperacionDTO();
        c.setInformeId("A");
        helper.addInformeCuadroOperacion(c);
        helper.addPendingImage("A", "AAAA", "a.jpg", "image/jpeg");
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues m = new ContentValues();
        // The same ContentValues fills both maintenance tables, with only the id column set.
        m.put("Mantenimiento_Id", "M1");
        db.insert("mantenimiento", null, m);
        db.insert("mantenimiento_detalle", null, m);
        ContentValues t = new ContentValues();
        t.put("Tarea_Id", 1);
        db.insert("tareas", null, t);
        helper.addActa(acta("AC-1"));

        assertEquals(5, helper.clearLocalOperationalData());
        assertEquals(0, count("informes"));
        assertEquals(0, count("mantenimiento_detalle"));
        assertEquals(1, count("tareas"));
        assertEquals(1, count("actas"));
        // A second clear finds nothing left and returns 0.
        assertEquals(0, helper.clearLocalOperationalData());
    }

    @Test
    public void syncedCatalogRowsFitTheirTables() throws Exception {
        SQLiteDatabase db = helper.getWritableDatabase();
        // Each row goes JSON, then fromJson, then toContentValues, then insertOrThrow, so any key
        // the DTO writes that the table lacks makes the insert throw.
        Object[][] rows = {
                {"matriz", new MatrizDTO(),
                        "{\"matriz_id\":1,\"Plantilla_Id\":2,\"nMatHoras\":\"250\",\"nMatEliminado\":0,\"nMatUsuario_Id\":1}"},
                {"plantillas", new PlantillaDTO(),
                        "{\"Plantilla_Id\":2,\"sPlaNombre\":\"P 250\",\"nPlaEliminado\":0,\"dPlaFecha_Act\":\"2024-01-01\","
                                + "\"nPlaUsuario_Id\":1,\"nPlaEstado\":1,\"nPlanTipo\":1}"},
                {"pla_detalle_tareas", new Pla_Detalle_TareasDTO(),
                        "{\"DetalleTareas_Id\":4,\"nPlantilla_Id\":2,\"nTarea_Id\":5}"}};
        for (Object[] r : rows) {
            // fromJson is called on a blank DTO and its returned object is used, so the parsed
            // values come from that result.
            DTO<?> dto = (DTO<?>) ((DTO<?>) r[1]).fromJson(new JSONObject((String) r[2]));
            assertNotEquals(-1, db.insertOrThrow((String) r[0], null, dto.toContentValues()));
        }
        // The join checks that the three rows link through Plantilla_Id and nPlantilla_Id with the
        // column names the DTOs wrote.
        try (Cursor c = db.rawQuery("SELECT m.nMatHoras, p.sPlaNombre, d.nTarea_Id FROM matriz m "
                + "JOIN plantillas p ON p.Plantilla_Id = m.Plantilla_Id "
                + "JOIN pla_detalle_tareas d ON d.nPlantilla_Id = p.Plantilla_Id", null)) {
            assertTrue(c.moveToFirst());
            // nMatHoras arrived as the JSON string "250" and still reads back as the integer 250.
            assertEquals(250, c.getInt(0));
            assertEquals("P 250", c.getString(1));
            assertEquals(5, c.getInt(2));
        }
    }

    @Test
    public void contractDatesSentAsJsonNullAreReadAsMissing() throws Exception {
        JSONObject json = new JSONObject("{\"Contrato_Id\":11,\"sConNumero\":\"CT-2024-011\",\"nConCliente_Id\":1,"
                + "\"dConFecha\":\"2024-01-15\",\"dConFechaInicio\":null,\"dConFechaTermino\":null,\"dConFecha_Act\":null}");
        // ContratoDTO reads JSON null dates in two ways: the start and end dates become null,
        // while the update date becomes an empty string.
        ContratoDTO dto = new ContratoDTO().fromJson(json);
        assertEquals("2024-01-15", dto.getdConFecha());
        assertNull(dto.getdConFechaInicio());
        assertNull(dto.getdConFechaTermino());
        assertEquals("", dto.getdConFecha_Act());

        // Contrato parses the same JSON with the number intact and a non-null update date.
        Contrato contrato = new Contrato().fromJson(json);
        assertEquals("CT-2024-011", contrato.getsConNumero());
        assertNotNull(contrato.getdConFecha_Act());
    }

    @Test
    public void determinateMatrixChoosesTheNearestHoursTiesToTheHigher() {
        // Templates sit at 250, 500 and 1000 hours. 300 is 50 from 250 and 200 from 500, so 250
        // wins. 375 is 125 from both, and the tie goes to the higher, 500. 500 matches exactly. 10
        // lies below every entry and gets the lowest; 5000 lies above every entry and gets the
        // highest.
        List<MatrizT> m = Arrays.asList(new MatrizT("1", "10", 250, "A"), new MatrizT("2", "20", 500, "B"),
                new MatrizT("3", "30", 1000, "C"));
        assertEquals("10", MatrizT.determinateMatrix(m, 300).getPlantilla_Id());
        assertEquals("20", MatrizT.determinateMatrix(m, 375).getPlantilla_Id());
        assertEquals("20", MatrizT.determinateMatrix(m, 500).getPlantilla_Id());
        assertEquals("10", MatrizT.determinateMatrix(m, 10).getPlantilla_Id());
        assertEquals("30", MatrizT.determinateMatrix(m, 5000).getPlantilla_Id());
        // An empty list gives null instead of throwing.
        assertNull(MatrizT.determinateMatrix(Arrays.<MatrizT>asList(), 300));
    }
}
