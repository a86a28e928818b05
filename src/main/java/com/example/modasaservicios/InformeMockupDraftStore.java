/*
 * Saves and restores per-report form drafts (a spare-parts list, numbered photo sections, step 7
 * text and signature details) as JSON strings in one private SharedPreferences file, and maps them
 * back into plain holder classes. Each load and save pair builds its key with key(kind,
 * informeId), so both sides must pass the same id and kind. Every load catches any exception and
 * returns defaults, and every save catches any exception and writes with apply(). loadSections
 * merges what was stored with caller-supplied default titles and renumbers sections, rows and
 * attachments.
 */
package com.example.modasaservicios;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Drafts are kept per informeId as JSON strings in one private SharedPreferences file. Each save
 * replaces the whole entry for its step.
 */
public final class InformeMockupDraftStore {
    /**
     * One file holds the drafts of every report; entries are told apart only by their key.
     */
    private static final String PREFS_NAME    = "informe_mockup_drafts";
    /**
     * Key prefixes for the fixed steps. The step8 key holds the signature draft. A kind passed to
     * loadSections or saveSections that equals one of these values would share that step's entry.
     */
    private static final String K_STEP4 = "step4";
    private static final String K_STEP7 = "step7";
    private static final String K_STEP8 = "step8";

    /**
     * Only static methods are used, so no instance is ever created.
     */
    private InformeMockupDraftStore() {}

    /**
     * Returns defaults when there is no entry, an empty entry or JSON that fails to parse. The
     * result always has at least one item row, so a form built from it has a row to edit.
     */
    public static Step4Draft loadStep4(Context context, String informeId) {
        Step4Draft data = new Step4Draft();
        try {
            String json = prefs(context).getString(key(K_STEP4, informeId), null);
            if (json != null && !json.isEmpty()) {
                JSONObject o = new JSONObject(json);
                JSONArray arr = o.optJSONArray("items");
                if (arr != null) {
                    for (int i = 0; i < arr.length(); i++) {
                        JSONObject item = arr.optJSONObject(i);
                        // Entries that are not objects are skipped, so the remaining rows keep
                        // their stored order.
                        if (item == null) continue;

                        RepuestoItem row = new RepuestoItem();
                        row.repuesto    = item.optString("repuesto", "");
                        row.cantidad    = item.optString("cantidad", "");
                        row.descripcion = item.optString("descripcion", "");
                        data.items.add(row);
                    }
                }

                data.observaciones = o.optString("observaciones", "");
                data.conclusiones  = o.optString("conclusiones", "");
            }
        } catch (Exception ignored) {}

        // Reached after both the success path and the exception path, so even a corrupt entry
        // yields one blank row.
        if (data.items.isEmpty()) {
            data.items.add(new RepuestoItem());
        }

        return data;
    }

    /**
     * Replaces the whole step4 entry. Null strings are written as "", so a later load reads ""
     * rather than falling back to its default.
     */
    public static void saveStep4(Context context, String informeId, Step4Draft data) {
        try {
            JSONObject o = new JSONObject();

            JSONArray arr = new JSONArray();
            for (RepuestoItem row : data.items) {
                JSONObject item = new JSONObject();
                item.put("repuesto", safe(row.repuesto));
                item.put("cantidad", safe(row.cantidad));
                item.put("descripcion", safe(row.descripcion));
                arr.put(item);
            }

            o.put("items", arr);
            o.put("observaciones", safe(data.observaciones));
            o.put("conclusiones", safe(data.conclusiones));

            // apply() writes to disk in the background, but the in-memory value changes at once,
            // so a load right after this call already sees the new draft.
            prefs(context).edit().putString(key(K_STEP4, informeId), o.toString()).apply();
        } catch (Exception ignored) {}
    }

    /**
     * Returns max(defaultTitles size, stored section count) sections, and at least one. Example:
     * with 3 default titles and 1 stored section, section 1 comes from storage and sections 2 and
     * 3 are new and empty. Every section gets a 1-based index and at least one row.
     */
    public static ArrayList<MediaSection> loadSections(Context context, String informeId, String kind,
                                                       List<String> defaultTitles,
                                                       boolean includeAttachments) {
        ArrayList<MediaSection> saved = new ArrayList<>();
        try {
            String json = prefs(context).getString(key(kind, informeId), null);
            if (json != null && !json.isEmpty()) {
                // Unlike the step entries, this entry is a top-level JSON array with one object
                // per section.
                JSONArray arr = new JSONArray(json);
                for (int i = 0; i < arr.length(); i++) {
                    JSONObject s = arr.optJSONObject(i);
                    if (s == null) continue;

                    MediaSection section = new MediaSection();
                    section.index = s.optInt("index", i + 1);
                    section.title = s.optString("title", "DESPERFECTO " + (i + 1));

                    JSONArray rows = s.optJSONArray("rows");
                    if (rows != null) {
                        for (int r = 0; r < rows.length(); r++) {
                            JSONObject row = rows.optJSONObject(r);
                            if (row == null) continue;

                            MediaRow item = new MediaRow(row.optInt("num", r + 1));
                            item.descripcion = row.optString("descripcion", "");
                            item.fotoBase64  = row.optString("fotoBase64", "");
                            item.fotoRuta    = row.optString("fotoRuta", "");
                            section.rows.add(item);
                        }
                    }

                    // When includeAttachments is false, stored attachments are not read and each
                    // section's attachments list stays empty.
                    if (includeAttachments) {
                        JSONArray attachments = s.optJSONArray("attachments");
                        if (attachments != null) {
                            for (int a = 0; a < attachments.length(); a++) {
                                JSONObject attachment = attachments.optJSONObject(a);
                                if (attachment == null) continue;

                                AttachmentItem item = new AttachmentItem(attachment.optInt("num", a + 1));
                                item.fileName = attachment.optString("fileName", "");
                                item.fileUri  = attachment.optString("fileUri", "");
                                section.attachments.add(item);
                            }
                        }
                    }

                    // Gives each stored section at least one row even if its rows array was
                    // missing or empty.
                    if (section.rows.isEmpty()) {
                        section.rows.add(new MediaRow(1));
                    }
                    saved.add(section);
                }
            }
        } catch (Exception ignored) {}

        ArrayList<MediaSection> result = new ArrayList<>();
        // A null defaultTitles counts as zero. With no titles and nothing stored this is 0, which
        // the next check raises to 1.
        int total = Math.max(defaultTitles != null ? defaultTitles.size() : 0, saved.size());
        if (total <= 0) {
            total = 1;
        }

        for (int i = 0; i < total; i++) {
            MediaSection section = i < saved.size() ? saved.get(i) : new MediaSection();
            int number = i + 1;
            section.index = number;
            // The default title replaces any stored title. Sections past the end of the defaults
            // get a numbered fallback: with 3 titles, the 5th section becomes "DESPERFECTO 5".
            section.title = (defaultTitles != null && i < defaultTitles.size())
                    ? defaultTitles.get(i)
                    : "DESPERFECTO " + number;

            if (section.rows.isEmpty()) {
                section.rows.add(new MediaRow(1));
            }

            // Stored nums are discarded in favour of list position. Stored rows numbered 2 and 5
            // come back as 1 and 2.
            renumberRows(section.rows);
            if (includeAttachments) {
                renumberAttachments(section.attachments);
            }

            result.add(section);
        }

        return result;
    }

    /**
     * Writes index and num exactly as they are in the sections, without renumbering. With
     * includeAttachments false, no attachments key is written, and because the entry is replaced
     * as a whole, any attachments saved earlier are gone after this call.
     */
    public static void saveSections(Context context, String informeId, String kind,
                                    List<MediaSection> sections, boolean includeAttachments) {
        try {
            JSONArray arr = new JSONArray();
            for (MediaSection section : sections) {
                JSONObject s = new JSONObject();
                s.put("index", section.index);
                s.put("title", safe(section.title));

                JSONArray rows = new JSONArray();
                for (MediaRow row : section.rows) {
                    JSONObject item = new JSONObject();
                    item.put("num", row.num);
                    item.put("descripcion", safe(row.descripcion));
                    item.put("fotoBase64", safe(row.fotoBase64));
                    item.put("fotoRuta", safe(row.fotoRuta));
                    rows.put(item);
                }
                s.put("rows", rows);

                if (includeAttachments) {
                    JSONArray attachments = new JSONArray();
                    for (AttachmentItem attachment : section.attachments) {
                        JSONObject item = new JSONObject();
                        item.put("num", attachment.num);
                        item.put("fileName", safe(attachment.fileName));
                        item.put("fileUri", safe(attachment.fileUri));
                        attachments.put(item);
                    }
                    s.put("attachments", attachments);
                }

                arr.put(s);
            }

            prefs(context).edit().putString(key(kind, informeId), arr.toString()).apply();
        } catch (Exception ignored) {}
    }

    /**
     * A missing entry, an empty entry or unparsable JSON returns an instance whose fields are all
     * "".
     */
    public static Step7Draft loadStep7(Context context, String informeId) {
        Step7Draft data = new Step7Draft();
        try {
            String json = prefs(context).getString(key(K_STEP7, informeId), null);
            if (json == null || json.isEmpty()) return data;

            JSONObject o = new JSONObject(json);
            data.resultado     = o.optString("resultado", "");
            data.resumen       = o.optString("resumen", "");
            data.antecedentes  = o.optString("antecedentes", "");
            data.operaciones   = o.optString("operaciones", "");
            data.conclusiones  = o.optString("conclusiones", "");
        } catch (Exception ignored) {}
        return data;
    }

    /**
     * Replaces the whole step7 entry. Null fields are stored as "".
     */
    public static void saveStep7(Context context, String informeId, Step7Draft data) {
        try {
            JSONObject o = new JSONObject();
            o.put("resultado", safe(data.resultado));
            o.put("resumen", safe(data.resumen));
            o.put("antecedentes", safe(data.antecedentes));
            o.put("operaciones", safe(data.operaciones));
            o.put("conclusiones", safe(data.conclusiones));
            prefs(context).edit().putString(key(K_STEP7, informeId), o.toString()).apply();
        } catch (Exception ignored) {}
    }

    /**
     * Reads from the step8 key. Missing or unparsable data gives all-empty fields.
     */
    public static SignaturesDraft loadSignatures(Context context, String informeId) {
        SignaturesDraft data = new SignaturesDraft();
        try {
            String json = prefs(context).getString(key(K_STEP8, informeId), null);
            if (json == null || json.isEmpty()) return data;

            JSONObject o = new JSONObject(json);
            data.responsableNombre       = o.optString("responsableNombre", "");
            data.responsableDocumento    = o.optString("responsableDocumento", "");
            data.responsableEspecialidad = o.optString("responsableEspecialidad", "");
            data.clienteNombre           = o.optString("clienteNombre", "");
            data.clienteDocumento        = o.optString("clienteDocumento", "");
            data.clienteTelefono         = o.optString("clienteTelefono", "");
        } catch (Exception ignored) {}
        return data;
    }

    /**
     * Replaces the whole step8 entry. Null fields are stored as "".
     */
    public static void saveSignatures(Context context, String informeId, SignaturesDraft data) {
        try {
            JSONObject o = new JSONObject();
            o.put("responsableNombre", safe(data.responsableNombre));
            o.put("responsableDocumento", safe(data.responsableDocumento));
            o.put("responsableEspecialidad", safe(data.responsableEspecialidad));
            o.put("clienteNombre", safe(data.clienteNombre));
            o.put("clienteDocumento", safe(data.clienteDocumento));
            o.put("clienteTelefono", safe(data.clienteTelefono));
            prefs(context).edit().putString(key(K_STEP8, informeId), o.toString()).apply();
        } catch (Exception ignored) {}
    }

    /**
     * Only informeId is sanitized, so kind must already be safe to use in a file name. A blank
     * informeId gives "informe_<kind>_sin_id.png".
     */
    public static String buildSignatureFileName(String informeId, String kind) {
        // Example: informeId "A/1" with kind "firma" gives "informe_firma_A_1.png".
        return "informe_" + kind + "_" + sanitize(informeId) + ".png";
    }

    /**
     * Renumbers the list in place so each row's num equals its position plus one.
     */
    private static void renumberRows(ArrayList<MediaRow> rows) {
        for (int i = 0; i < rows.size(); i++) {
            rows.get(i).num = i + 1;
        }
    }

    /**
     * Same renumbering as for rows, applied to attachments in place.
     */
    private static void renumberAttachments(ArrayList<AttachmentItem> attachments) {
        for (int i = 0; i < attachments.size(); i++) {
            attachments.get(i).num = i + 1;
        }
    }

    /**
     * Looked up by name on every call. MODE_PRIVATE limits the file to this app.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Example: kind "step7" and informeId "INF 12/3" give the key "step7_INF_12_3".
     */
    private static String key(String kind, String informeId) {
        return kind + "_" + sanitize(informeId);
    }

    private static String sanitize(String value) {
        // Null, empty and whitespace-only ids all map to "sin_id", so drafts saved without an id
        // share one entry per kind.
        if (value == null || value.trim().isEmpty()) return "sin_id";
        // Each disallowed character becomes one underscore, so ids such as "a.b" and "a_b" map to
        // the same key and share a draft.
        return value.replaceAll("[^A-Za-z0-9_-]", "_");
    }

    /**
     * Makes every saved field a string, so loads always find the key and read "" instead of using
     * their fallback.
     */
    private static String safe(String value) {
        return value == null ? "" : value;
    }

    /**
     * Every field starts out empty, so a new instance matches a cleared form. loadStep4 adds one
     * blank row if items is still empty.
     */
    public static class Step4Draft {
        public ArrayList<RepuestoItem> items   = new ArrayList<>();
        public String observaciones = "";
        public String conclusiones  = "";
    }

    public static class RepuestoItem {
        public String repuesto    = "";
        public String cantidad    = "";
        public String descripcion = "";
    }

    /**
     * index is the 1-based position assigned by loadSections. attachments is filled only when the
     * load asked for attachments.
     */
    public static class MediaSection {
        public int index;
        public String title = "";
        public ArrayList<MediaRow> rows = new ArrayList<>();
        public ArrayList<AttachmentItem> attachments = new ArrayList<>();
    }

    /**
     * num is the row's 1-based position after a load. The photo is stored as both a Base64 string
     * and a path string, and each defaults to "".
     */
    public static class MediaRow {
        public int num;
        public String descripcion = "";
        public String fotoBase64  = "";
        public String fotoRuta    = "";

        public MediaRow(int num) {
            this.num = num;
        }
    }

    /**
     * num is the attachment's 1-based position after a load with attachments. fileName and fileUri
     * are stored as strings.
     */
    public static class AttachmentItem {
        public int num;
        public String fileName = "";
        public String fileUri  = "";

        public AttachmentItem(int num) {
            this.num = num;
        }
    }

    /**
     * Text fields of step 7. Each starts as "", which is also what a load returns when nothing is
     * saved.
     */
    public static class Step7Draft {
        public String resultado    = "";
        public String resumen      = "";
        public String antecedentes = "";
        public String operaciones  = "";
        public String conclusiones = "";
    }

    /**
     * Signer details for the responsible person and the client, stored under the step8 key. Each
     * field starts as "".
     */
    public static class SignaturesDraft {
        public String responsableNombre       = "";
        public String responsableDocumento    = "";
        public String responsableEspecialidad = "";
        public String clienteNombre           = "";
        public String clienteDocumento        = "";
        public String clienteTelefono         = "";
    }
}
