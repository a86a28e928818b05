/*
 * Fills one list row per MantenimientoT from the list passed to the constructor, using a row
 * layout chosen by the caller. The view ids are the ones named for equipment rows. The maintenance
 * id goes to edEquipo, the equipment id to edSerie, the current odometer to edModelo and the
 * update date to edTipo.
 */
package com.example.modasaservicios.listadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.example.modasaservicios.DataBase.MantenimientoT;
import com.example.modasaservicios.R;

import java.util.ArrayList;

public class AdapterListaMantenimiento extends ArrayAdapter<MantenimientoT> {

    private ArrayList<MantenimientoT> users;

    private LayoutInflater mInflater;

    private int mViewResourceId;

    public AdapterListaMantenimiento(Context context, int textViewResourceId, ArrayList<MantenimientoT> users) {
        super(context, textViewResourceId, users);
        this.users = users;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mViewResourceId = textViewResourceId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each call inflates a new row and ignores convertView, so nothing from an earlier
        // position carries over.
        View rowView = mInflater.inflate(mViewResourceId, null);

        MantenimientoT item = users.get(position);

        if (item != null) {
            TextView Mantenimiento = (TextView) rowView.findViewById(R.id.edEquipo);
            TextView Equipo= (TextView) rowView.findViewById(R.id.edSerie);
            TextView Odometro = (TextView) rowView.findViewById(R.id.edModelo);
            TextView Fecha_Actualizacion = (TextView) rowView.findViewById(R.id.edTipo);


            // The null checks let a layout without some of these ids still show the rest; a null
            // item leaves the row as inflated.
            if (Mantenimiento != null)
                Mantenimiento.setText(item.getMantenimiento_Id());
            if (Equipo != null)
                Equipo.setText(item.getnManEquipo_Id());
            if (Odometro != null)
                Odometro.setText(item.getsManOdometroActual());
            if (Fecha_Actualizacion!= null)
                Fecha_Actualizacion.setText(item.getdManFecha_Act());

        }

        return rowView;
    }
}
