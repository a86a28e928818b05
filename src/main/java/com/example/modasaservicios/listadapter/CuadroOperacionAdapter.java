/*
 * Lists generator load tables in a RecyclerView and writes what the user types straight back into
 * the InformeCuadrosOperacionDTO objects of the list it was given. onBindViewHolder fills three
 * read-only labels and seven EditTexts. It then attaches one TextWatcher per EditText, whose
 * afterTextChanged copies the text into the matching setter. Because RecyclerView reuses holders,
 * each holder records the watchers it carries and drops them at the start of the next bind. As a
 * result, a field only updates the item it currently shows, and edits appear in the list the
 * caller passed in.
 */
package com.example.modasaservicios.listadapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.modasaservicios.R;
import com.example.modasaservicios.data.dto.InformeCuadrosOperacionDTO;

import java.util.ArrayList;

public class CuadroOperacionAdapter extends RecyclerView.Adapter<CuadroOperacionAdapter.ViewHolder> {

    private Context context;
    /**
     * The list is held by reference, not copied, so the watchers' setters change the caller's
     * objects and the item count follows the list's size.
     */
    private ArrayList<InformeCuadrosOperacionDTO> cuadrosList;
    private static final String TAG = "CuadroOperacionAdapter";

    public CuadroOperacionAdapter(Context context, ArrayList<InformeCuadrosOperacionDTO> cuadrosList) {
        this.context = context;
        this.cuadrosList = cuadrosList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_cuadro_operacion, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The item is looked up by adapter position at bind time; the watchers below capture this
        // object, not the position.
        InformeCuadrosOperacionDTO cuadro = cuadrosList.get(position);
        // A recycled holder still carries the watchers of the item it showed before; they are
        // removed first, so the texts set below and later typing reach only this cuadro.
        holder.quitarWatchers();
        // The texts are set before the new watchers are attached, so filling the fields does not
        // run any setter.
        holder.tvGrupo.setText("Grupo: " + cuadro.getNGrupo());
        // Null values show as empty text after the label; for example, a null serie shows "Serie:
        // ".
        holder.tvGrupoElectrogeno.setText("Grupo Electrógeno: " + (cuadro.getSInfCargaGrupoElectrogeno() != null ? cuadro.getSInfCargaGrupoElectrogeno() : ""));
        holder.tvSerie.setText("Serie: " + (cuadro.getSInfCargaSerie() != null ? cuadro.getSInfCargaSerie() : ""));
        // Every field is set, with "" standing in for null, so a recycled row does not show the
        // values of the item it held before.
        holder.etPotenciaKw.setText(cuadro.getSInfCargaPotenciaKw() != null ? cuadro.getSInfCargaPotenciaKw() : "");
        holder.etVoltaje.setText(cuadro.getSInfCargaVoltaje() != null ? cuadro.getSInfCargaVoltaje() : "");
        holder.etFrecuencia.setText(cuadro.getSInfCargaFrecuencia() != null ? cuadro.getSInfCargaFrecuencia() : "");
        holder.etUbicacion.setText(cuadro.getSInfCargaUbicacion() != null ? cuadro.getSInfCargaUbicacion() : "");
        holder.etHoroInicial.setText(cuadro.getSInfCargaHoroInicial() != null ? cuadro.getSInfCargaHoroInicial() : "");
        holder.etHoroFinal.setText(cuadro.getSInfCargaHoroFinal() != null ? cuadro.getSInfCargaHoroFinal() : "");
        holder.etHorTrabajadas.setText(cuadro.getSInfCargaHorTrabajadas() != null ? cuadro.getSInfCargaHorTrabajadas() : "");

        // Listener para actualizar el objeto en memoria
        holder.watch(holder.etPotenciaKw, new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override
            public void afterTextChanged(Editable s) {
                // The whole text is stored after each change, so clearing the field stores ""
                // rather than null; values stay strings and no number parsing is done.
                cuadro.setSInfCargaPotenciaKw(s.toString());
                Log.d(TAG, "PotenciaKw actualizado para grupo " + cuadro.getNGrupo() + ": " + s.toString());
            }
        });

        // The remaining watchers repeat the same pattern with one setter per field: voltage,
        // frequency, location, starting and final hour-meter reading, and hours worked.
        holder.watch(holder.etVoltaje, new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override
            public void afterTextChanged(Editable s) {
                cuadro.setSInfCargaVoltaje(s.toString());
                Log.d(TAG, "Voltaje actualizado para grupo " + cuadro.getNGrupo() + ": " + s.toString());
            }
        });

        holder.watch(holder.etFrecuencia, new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override
            public void afterTextChanged(Editable s) {
                cuadro.setSInfCargaFrecuencia(s.toString());
                Log.d(TAG, "Frecuencia actualizado para grupo " + cuadro.getNGrupo() + ": " + s.toString());
            }
        });

        holder.watch(holder.etUbicacion, new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override
            public void afterTextChanged(Editable s) {
                cuadro.setSInfCargaUbicacion(s.toString());
                Log.d(TAG, "Ubicación actualizado para grupo " + cuadro.getNGrupo() + ": " + s.toString());
            }
        });

        holder.watch(holder.etHoroInicial, new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override
            public void afterTextChanged(Editable s) {
                cuadro.setSInfCargaHoroInicial(s.toString());
                Log.d(TAG, "HoroInicial actualizado para grupo " + cuadro.getNGrupo() + ": " + s.toString());
            }
        });

        holder.watch(holder.etHoroFinal, new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override
            public void afterTextChanged(Editable s) {
                cuadro.setSInfCargaHoroFinal(s.toString());
                Log.d(TAG, "HoroFinal actualizado para grupo " + cuadro.getNGrupo() + ": " + s.toString());
            }
        });

        holder.watch(holder.etHorTrabajadas, new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override
            public void afterTextChanged(Editable s) {
                cuadro.setSInfCargaHorTrabajadas(s.toString());
                Log.d(TAG, "HorasTrabajadas actualizado para grupo " + cuadro.getNGrupo() + ": " + s.toString());
            }
        });
    }

    /**
     * Counts the items in the shared list at the moment of the call.
     */
    @Override
    public int getItemCount() {
        return cuadrosList.size();
    }

    /**
     * Keeps the row's views, found once in the constructor, plus the watchers currently attached,
     * so that a recycled holder can detach them.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvGrupo, tvGrupoElectrogeno, tvSerie;
        EditText etPotenciaKw, etVoltaje, etFrecuencia, etUbicacion, etHoroInicial, etHoroFinal, etHorTrabajadas;

        /**
         * These are parallel lists: index i pairs an EditText with the watcher added to it, which
         * removeTextChangedListener needs in order to remove exactly that watcher.
         */
        private final ArrayList<EditText> campos = new ArrayList<>();
        private final ArrayList<TextWatcher> watchers = new ArrayList<>();

        /**
         * Attaches the watcher and records the pair; it is called seven times per bind, so after a
         * bind both lists hold 7 entries.
         */
        void watch(EditText campo, TextWatcher watcher) {
            campo.addTextChangedListener(watcher);
            campos.add(campo);
            watchers.add(watcher);
        }

        /**
         * Detaches each recorded watcher, then empties both lists; on a new holder the lists are
         * empty and nothing happens. Without the removal, a recycled row would keep one watcher
         * per earlier item, and a single keystroke would write into all of those items. Without
         * the clear, the lists would grow by 7 on each bind: 7, 14, 21.
         */
        void quitarWatchers() {
            for (int i = 0; i < campos.size(); i++) {
                campos.get(i).removeTextChangedListener(watchers.get(i));
            }
            campos.clear();
            watchers.clear();
        }

        /**
         * Looks up the ten views once; onBindViewHolder then only sets text and watchers on them.
         */
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvGrupo = itemView.findViewById(R.id.tvGrupo);
            tvGrupoElectrogeno = itemView.findViewById(R.id.tvGrupoElectrogeno);
            tvSerie = itemView.findViewById(R.id.tvSerie);
            etPotenciaKw = itemView.findViewById(R.id.etPotenciaKw);
            etVoltaje = itemView.findViewById(R.id.etVoltaje);
            etFrecuencia = itemView.findViewById(R.id.etFrecuencia);
            etUbicacion = itemView.findViewById(R.id.etUbicacion);
            etHoroInicial = itemView.findViewById(R.id.etHoroInicial);
            etHoroFinal = itemView.findViewById(R.id.etHoroFinal);
            etHorTrabajadas = itemView.findViewById(R.id.etHorTrabajadas);
        }
    }
}
