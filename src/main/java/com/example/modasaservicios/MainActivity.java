/*
 * Login screen that copies the server's user list into a local SQLite table and checks credentials
 * against that table. On creation it starts a sync: sincronizardata checks the network, builds the
 * users endpoint URL and runs ConsultarDatos. ConsultarDatos downloads the JSON in the background
 * through downloadUrl and readIt, then on the main thread empties the usuarios table with
 * limpiardb and refills it row by row with addmysqltosqlite. The login button queries that table
 * and, on a match, saves the user id, name and a logged-in flag in "UserPrefs" before opening the
 * operations screen. All these paths share rateUsDialog, and a flag read in onResume runs a new
 * sync after returning from server settings.
 */
package com.example.modasaservicios;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.example.modasaservicios.DataBase.ModasaServiciosHelper;
import com.example.modasaservicios.data.network.Endpoints;
import com.example.modasaservicios.framework.ui.activities.OperationsActivity;
import com.example.modasaservicios.framework.ui.activities.SettingsActivity;
import com.example.modasaservicios.myclass.CustomDialog;
import com.example.modasaservicios.myclass.MessageDialogBox;
import com.example.modasaservicios.myclass.VerificaNet;
import com.example.modasaservicios.myclass.Vibrar;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {

    /**
     * Holds the dialog on screen now; each new message replaces it, and the cancel and settings
     * handlers, a successful login and onDestroy dismiss it and set it to null.
     */
    CustomDialog rateUsDialog;
    Button btnLogin, btnCancelar, btnConfiguracionServidor;
    EditText inputUser, inputPassword;
    TextView textViewVersionName;
    MessageDialogBox messageDialogBox = new MessageDialogBox();
    Settings.Global global;
    Vibrar vibratore;
   VerificaNet verificainternet;
    /**
     * Set when the settings screen is opened and cleared in onResume, so exactly one sync runs on
     * return; it starts false, so the onResume right after onCreate does not sync a second time.
     */
    boolean shouldSyncServerDataOnResume = false;



    public MainActivity() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        vibratore = new Vibrar(getApplicationContext());
        verificainternet = new VerificaNet();

        btnLogin = findViewById(R.id.btnLogin);
        btnCancelar = findViewById(R.id.btnCancelar);
        btnConfiguracionServidor = findViewById(R.id.btnConfiguracionServidor);
        inputUser = findViewById(R.id.inputUser);
        inputPassword = findViewById(R.id.inputPassword);
        textViewVersionName = findViewById(R.id.textViewVersionName);

        final Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);

        // API 30 and later hide the status bar through the insets controller; older versions fall
        // back to the full-screen window flag.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowInsetsController controller = this.getWindow().getInsetsController();
            if (controller != null) {
                controller.hide(WindowInsets.Type.statusBars());
            }

        } else {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        // If either storage or camera permission is missing, both are requested together under
        // request code 1000.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)  {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 1000);
        }

        // Runs on every creation, before any login attempt; the login handler only reads what the
        // last completed sync stored locally.
        sincronizardata(getApplicationContext());



        btnLogin.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                vibratore.vibracion();
                // Checks run in order, empty user first and then empty password, and each shows
                // its own dialog and stops there.
                if(inputUser.getText().toString().isEmpty()){
                    rateUsDialog = new CustomDialog(view.getContext(), "Error", "Debe Ingresar Usuario");
                    rateUsDialog.show();
                } else if(inputPassword.getText().toString().isEmpty()) {
                    rateUsDialog = new CustomDialog(view.getContext(), "Error", "Debe Ingresar contraseña");
                    rateUsDialog.show();
                } else {
                    try {
                        ModasaServiciosHelper dbHelper = new ModasaServiciosHelper(getApplicationContext());
                        SQLiteDatabase db = dbHelper.getReadableDatabase();
                        // The user is compared without case; the password keeps its case.
                        String consulta = "SELECT * FROM usuarios WHERE UPPER(Usuario_Id)=? AND sUsuPassword=?";
                        // Both inputs are trimmed and the user is upper-cased to match
                        // UPPER(Usuario_Id), so " juan " becomes "JUAN"; the password keeps its
                        // case.
                        Cursor cursor = db.rawQuery(consulta, new String[]{
                                inputUser.getText().toString().toUpperCase().trim(),
                                inputPassword.getText().toString().trim()});
                        if (cursor.moveToFirst()) {
                            // Guardar datos del usuario en SharedPreferences
                            SharedPreferences prefs = getSharedPreferences("UserPrefs", MODE_PRIVATE);
                            SharedPreferences.Editor editor = prefs.edit();
                            // Columns are read by position, so indexes 1 and 2 depend on the
                            // column order that SELECT * returns for the usuarios table.
                            int nUsuId = cursor.getInt(1);
                            String sUsuNombre = cursor.getString(2);

                            editor.putInt("nUsuId", nUsuId);
                            editor.putString("sUsuNombre", sUsuNombre);
                            editor.putBoolean("isLoggedIn", true);
                            editor.apply();

                            if (rateUsDialog != null && rateUsDialog.isShowing()) {
                                rateUsDialog.dismiss();
                                rateUsDialog = null;
                            }
                            // Finishing after the start keeps back navigation from the operations
                            // screen from returning to login.
                            startActivity(new Intent(getApplicationContext(), OperationsActivity.class));
                            finish();
                        } else {
                            rateUsDialog = new CustomDialog(view.getContext(), "Error de Acceso al Sistema", "Usuario o Contraseña incorrecto");
                            rateUsDialog.show();
                        }
                        cursor.close();
                        db.close();
                    } catch (Exception ex) {
                        // Any failure while opening the database or running the query shows the
                        // exception message in place of a login result.
                        rateUsDialog = new CustomDialog(view.getContext(), "ERROR DE CONEXIÓN AL SERVIDOR", ex.getMessage());
                        rateUsDialog.show();
                    }
                }
            }
        });

        // Lógica para cancelar
        btnCancelar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                vibratore.vibracion();
                if (rateUsDialog != null && rateUsDialog.isShowing()) {
                    rateUsDialog.dismiss();
                    rateUsDialog = null;
                }
                // Cancel closes the login screen after dismissing any open dialog.
                MainActivity.this.finish();
            }
        });

        // Lógica para configuración del servidor
        if (btnConfiguracionServidor != null) {
            btnConfiguracionServidor.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    vibratore.vibracion();
                    // al regresar de Settings queremos sincronizar automáticamente
                    shouldSyncServerDataOnResume = true;
                    if (rateUsDialog != null && rateUsDialog.isShowing()) {
                        rateUsDialog.dismiss();
                        rateUsDialog = null;
                    }
                    // Abrir actividad de configuración
                    startActivity(new Intent(MainActivity.this, SettingsActivity.class));
                }
            });
        }

        // ----- Firebase Remote Config -----
        final FirebaseRemoteConfig firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        // With a 300-second minimum interval, a fetchAndActivate within five minutes of the last
        // fetch uses cached values.
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(300) // Refresca cada 5 mins
                .build();

        firebaseRemoteConfig.setConfigSettingsAsync(configSettings);
        // Establecer valores por defecto desde XML
        firebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);

        // Obtener y activar los valores remotos
        firebaseRemoteConfig.fetchAndActivate()
                .addOnCompleteListener(this, task -> {
                    // If the fetch fails, the version text view keeps whatever the layout gave it.
                    if (task.isSuccessful()) {
                        boolean showVersion = firebaseRemoteConfig.getBoolean("show_version_name");

                        if (showVersion) {
                            try {
                                PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                                String version = pInfo.versionName;
                                // A versionName of "2.1", for example, is shown as "v2.1".
                                textViewVersionName.setText("v" + version);
                            } catch (PackageManager.NameNotFoundException e) {
                                e.printStackTrace();
                            }
                        } else {
                            textViewVersionName.setText("");
                        }
                    }
                });
    }





    // Sincronizar automáticamente al regresar de Configuración
    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before syncing so a later resume, such as returning from the
        // operations screen, does not sync again.
        if (shouldSyncServerDataOnResume) {
            shouldSyncServerDataOnResume = false; // limpiar bandera
            // sincronizar datos desde el servidor (ya usa getCurrentBaseUrl dentro)
            sincronizardata(getApplicationContext());
        }
    }

    // Cerrar el diálogo si sigue visible
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (rateUsDialog != null && rateUsDialog.isShowing()) {
            rateUsDialog.dismiss();
            rateUsDialog = null;
        }
    }

    /**
     * Starts the download and at once shows a non-cancelable "connection correct" dialog, before
     * any response arrives; ConsultarDatos later replaces rateUsDialog only on an empty response,
     * an empty list, estado 2 or a parse error. With no network it shows an error and starts
     * nothing.
     */
    public void sincronizardata(Context ctx) {

        try {
            if (VerificaNet.isConnectedToNetwork(getApplicationContext())) {
                // Obtener URL del servidor
                String baseUrl = Endpoints.getCurrentBaseUrl(ctx);
                // The base URL is read from Endpoints on every call, so a server changed in
                // settings is used by the next sync.
                String url = baseUrl + "/api/api_service_modasa/consulta_usuario.php";
                new ConsultarDatos().execute(url);
                rateUsDialog = new CustomDialog(this, "CONEXIÓN CORRECTA", "Ingrese los datos de acceso");
                // Hacer que el fondo del diálogo sea transparente
                rateUsDialog.getWindow().setBackgroundDrawable(new ColorDrawable(getColor(android.R.color.transparent)));
                rateUsDialog.setCancelable(false);
                rateUsDialog.show();
            } else {
                rateUsDialog = new CustomDialog(this, "ERROR DE CONEXIÓN AL SERVIDOR", "Verifique su conexión a Internet");
                rateUsDialog.show();
            }
        } catch (Exception ex) {
            rateUsDialog = new CustomDialog(this, "ERROR DE CONEXIÓN AL SERVIDOR", ex.getMessage());
            rateUsDialog.show();
        }
    }

    /**
     * Inserts one user row; SQLiteDatabase.insert returns -1 rather than throwing when a row is
     * rejected, so such a row is skipped without reaching the catch.
     */
    public void addmysqltosqlite(String usuario_id, String nUsuId, String sUsuNombre, String sUsuPassword) {
        ModasaServiciosHelper dbHelper = new ModasaServiciosHelper(this);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            ContentValues registro = new ContentValues();
            registro.put("Usuario_Id", usuario_id);
            registro.put("nUsuId", nUsuId);
            registro.put("sUsuPassword", sUsuPassword);
            registro.put("sUsuNombre", sUsuNombre);
            db.insert("usuarios", null, registro);
            db.close();
        } catch (Exception ex) {
            messageDialogBox.showMessage("Error al agregar usuarios\n" + ex.getMessage(), this);
            db.close();
        }
    }

    /**
     * Deleting with a null where clause removes every row, so each refill leaves the table holding
     * only the latest server list.
     */
    public void limpiardb() {
        ModasaServiciosHelper dbHelper = new ModasaServiciosHelper(getApplicationContext());
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            ContentValues registro = new ContentValues();
            db.delete("usuarios", null, null);
            db.close();
        } catch (Exception ex) {
            messageDialogBox.showMessage("Error no existe tabla usuarios\n" + ex.getMessage(), this);
            db.close();
        }
    }

    /**
     * Inner class so it can reach rateUsDialog, limpiardb and addmysqltosqlite; doInBackground
     * runs off the main thread and onPostExecute runs on it, where the dialogs and database writes
     * happen.
     */
    public class ConsultarDatos extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... urls) {
            try {
                // Only the first URL is used; any IOException, including the one getInputStream
                // throws for HTTP error statuses, becomes null and is reported as an empty
                // response.
                return downloadUrl(urls[0]);
            } catch (IOException e) {
                return null;
            }
        }

        protected void onPostExecute(String result) {
            try {
                // Validar respuesta vacía
                if (result == null || result.isEmpty()) {
                    android.util.Log.e("API_ERROR", "Respuesta vacía del servidor");
                    rateUsDialog = new CustomDialog(MainActivity.this, "ERROR DE CONEXIÓN",
                            "No se pudo obtener respuesta del servidor.\nURL: " + Endpoints.getCurrentBaseUrl(getApplicationContext()));
                    rateUsDialog.show();
                    return;
                }

                // Log de la respuesta para debugging: solo su tamaño, porque trae las contraseñas
                android.util.Log.d("API_RESPONSE", "Respuesta: " + result.length() + " caracteres");

                JSONObject jObj = new JSONObject(result);
                // A missing "estado" key throws JSONException, which the catch at the end reports.
                Integer estado = jObj.getInt("estado");

                // States other than 1 and 2 end here without any message.
                switch (estado) {
                    case 1: // Transacción exitosa
                        // The table is emptied before the array is read, so an empty list or a
                        // missing "usuarios" key leaves no local users, and no login can succeed
                        // until a later sync fills it.
                        limpiardb();

                        JSONArray usuarios = jObj.getJSONArray("usuarios");

                        // Validar que haya usuarios en la respuesta
                        if (usuarios.length() == 0) {
                            rateUsDialog = new CustomDialog(MainActivity.this, "AVISO",
                                "No hay usuarios disponibles en el servidor");
                            rateUsDialog.show();
                            return;
                        }

                        for (int i = 0; i < usuarios.length(); i++) {
                            // Each field is read with getString; a missing key throws partway
                            // through the loop, keeping the rows already inserted.
                            addmysqltosqlite(
                                usuarios.getJSONObject(i).getString("Usuario_Id"),
                                usuarios.getJSONObject(i).getString("nUsuId"),
                                usuarios.getJSONObject(i).getString("sUsuNombre"),
                                usuarios.getJSONObject(i).getString("sUsuPassword")
                            );
                        }

                        // Mostrar mensaje de éxito al usuario
                        Toast.makeText(getApplicationContext(),
                            "✓ " + usuarios.length() + " usuarios sincronizados correctamente",
                            Toast.LENGTH_LONG).show();
                        break;

                    case 2: // Error en el servidor
                        String mensajeError = "Error en el servidor";
                        if (jObj.has("mensaje")) {
                            mensajeError = jObj.getString("mensaje");
                        }
                        android.util.Log.e("API_ERROR", "Error estado=2: " + mensajeError);
                        rateUsDialog = new CustomDialog(MainActivity.this, "ERROR DEL SERVIDOR",
                            mensajeError + "\n\nVerifique:\n" +
                            "1. Que la base de datos 'modasa_servicios_ge' exista\n" +
                            "2. Que la tabla 'usuarios' tenga datos\n" +
                            "3. Que el usuario de MySQL tenga permisos");
                        rateUsDialog.show();
                        break;
                }
            } catch (NullPointerException | JSONException e) {
                android.util.Log.e("API_ERROR", "Error al procesar respuesta", e);

                // Mostrar el error al usuario
                String mensajeCorto = result != null && result.length() > 200 ?
                    result.substring(0, 200) + "..." : result;

                rateUsDialog = new CustomDialog(MainActivity.this, "ERROR DE PROCESAMIENTO",
                    "No se pudo procesar la respuesta del servidor.\n\n" +
                    "Error: " + e.getMessage() + "\n\n" +
                    "Respuesta: " + mensajeCorto);
                rateUsDialog.show();
            }
        }
    }

    /**
     * Spaces become %20 before the URL is built, connect and read timeouts are 15 and 10 seconds,
     * the status code is only logged, and the finally block closes the stream even when reading
     * throws.
     */
    private String downloadUrl(String myurl) throws IOException {
        InputStream is = null;
        int len = 5000;

        Log.i("URL", "" + myurl);

        myurl = myurl.replace(" ", "%20");

        try {

            URL url = new URL(myurl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setReadTimeout(10000);
            conn.setConnectTimeout(15000);
            conn.setRequestMethod("GET");
            conn.setDoInput(true);

            conn.connect();
            int response = conn.getResponseCode();
            Log.d("respuesta", "The response is: " + response);
            is = conn.getInputStream();

            // Convert the InputStream into a string
            return readIt(is, len);

        } finally {

            if (is != null) {
                is.close();
            }
        }
    }

    /**
     * Reads the stream line by line and joins the lines with no separator, so the response's line
     * breaks are dropped; JSON parsing is unaffected because newlines between tokens are only
     * whitespace.
     */
    public String readIt(InputStream stream, int len) throws IOException, UnsupportedEncodingException {
        Reader reader = null;
        reader = new InputStreamReader(stream, "UTF-8");

        StringBuilder sb = new StringBuilder();

        BufferedReader br = new BufferedReader(new InputStreamReader(stream));
        String line;

        while ((line = br.readLine())!= null)
        {
            sb.append(line);
        }

        return new String(sb);
    }

}
