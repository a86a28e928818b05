/*
 * Fills one list row per EquipoT, showing the fixed-asset code, serial, model and type of one item
 * from the list passed to the constructor. The same list is handed to ArrayAdapter, so the item
 * count and this adapter's lookups use one collection.
 */
package com.example.modasaservicios.listadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.example.modasaservicios.DataBase.EquipoT;
import com.example.modasaservicios.R;

import java.util.ArrayList;

public class AdapterListaEquipo extends ArrayAdapter<EquipoT> {

    private ArrayList<EquipoT> users;

    private LayoutInflater mInflater;

    private int mViewResourceId;

    public AdapterListaEquipo(Context context, int textViewResourceId, ArrayList<EquipoT> users) {
        super(context, textViewResourceId, users);
        this.users = users;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mViewResourceId = textViewResourceId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call and convertView is not reused, so no row can show
        // data left over from another position.
        View rowView = mInflater.inflate(mViewResourceId, null);

        EquipoT item = users.get(position);

        if (item != null) {
            TextView Equipo = (TextView) rowView.findViewById(R.id.edEquipo);
            TextView Serie= (TextView) rowView.findViewById(R.id.edSerie);
            TextView Modelo = (TextView) rowView.findViewById(R.id.edModelo);
            TextView Tipo = (TextView) rowView.findViewById(R.id.edTipo);


            // Each setter is guarded, so a layout that lacks one of these ids simply leaves that
            // field out; a null item leaves the whole row as inflated.
            if (Equipo != null)
                Equipo.setText(item.getsEqActivoFijo());
            if (Serie != null)
                Serie.setText(item.getsEqSerie());
            if (Modelo != null)
                Modelo.setText(item.getsEqModelo());
            if (Tipo!= null)
                Tipo.setText(item.getnEqTipo());

        }

        return rowView;
    }
}
