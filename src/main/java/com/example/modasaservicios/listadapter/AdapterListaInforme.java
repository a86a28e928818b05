/*
 * Shows each InformeT as a row with its number, client name and date, using
 * R.layout.activity_adapter_lista_informes. getView reuses rows through a ViewHolder stored in the
 * view's tag. The list given to the constructor is shared with ArrayAdapter, which uses it for the
 * count.
 */
package com.example.modasaservicios.listadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.example.modasaservicios.DataBase.InformeT;
import com.example.modasaservicios.R;

import java.util.ArrayList;

public class AdapterListaInforme extends ArrayAdapter<InformeT> {

    private final Context context;
    private final ArrayList<InformeT> informes;

    public AdapterListaInforme(Context context, int resource, ArrayList<InformeT> informes) {
        super(context, resource, informes);
        this.context = context;
        this.informes = informes;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewHolder viewHolder;

        // A row is inflated and its three TextViews are looked up only when there is no
        // convertView to recycle; a recycled row gets its holder back from the tag and skips the
        // findViewById calls.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.activity_adapter_lista_informes, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.txtInformeNumero = convertView.findViewById(R.id.tvNumero);
            viewHolder.txtClienteNombre = convertView.findViewById(R.id.tvCliente);
            viewHolder.txtFecha = convertView.findViewById(R.id.tvFecha);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        InformeT informe = informes.get(position);
        // Missing values are replaced: a null number or client shows "N/A" and a null date shows
        // empty text, so a recycled row never keeps the previous item's values.
        viewHolder.txtInformeNumero.setText(informe.getnInfNumero() != null ? informe.getnInfNumero() : "N/A");
        viewHolder.txtClienteNombre.setText(informe.getsCliNombre() != null ? informe.getsCliNombre() : "N/A");
        viewHolder.txtFecha.setText(informe.getdInfFecha() != null ? informe.getdInfFecha() : "");

        return convertView;
    }

    /**
     * Holds the row's three TextViews so that rebinding a recycled row only has to set text.
     */
    static class ViewHolder {
        TextView txtInformeNumero;
        TextView txtClienteNombre;
        TextView txtFecha;
    }
}
