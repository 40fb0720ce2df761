/*
 * Binds a list of Audioguia objects to item_audioguia rows: each row loads the guide's image with
 * Glide from the uploads base path plus the image name, shows the name in the language held in
 * Util.idioma, and shows a corner badge only when the guide is bought. The adapter registers
 * itself as click and long-click listener on every row and forwards the events to listeners set
 * from outside.
 */
package com.brirovan.Adaptadores;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.brirovan.Comun.Audioguia;
import com.brirovan.Comun.CompraAudioguia;
import com.brirovan.Comun.Util;
import com.brirovan.R;

import java.util.List;

public class AdaptadorAudioguias extends RecyclerView.Adapter<AdaptadorAudioguias.ViewHolder> implements View.OnClickListener,View.OnLongClickListener {

    /**
     * Kept as passed, not copied; onBindViewHolder reads it by position and getItemCount by size.
     */
    List<Audioguia> datos;
    private View.OnClickListener listener;
    private View.OnLongClickListener LongListener;
    Context context;
    List<CompraAudioguia> compras;

    public AdaptadorAudioguias(List<Audioguia> datos, Context context,List<CompraAudioguia> compras) {
        this.datos = datos;
        this.context=context;
        this.compras=compras;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_audioguia, parent, false);
        ViewHolder holder = new ViewHolder(itemView,this);

        // Rows point to the adapter, which forwards at click time, so a listener set after the
        // rows exist still receives events.
        itemView.setOnClickListener(this);
        itemView.setOnLongClickListener(this);
        return holder;

    }

    @Override
    public void onBindViewHolder(AdaptadorAudioguias.ViewHolder holder, int position) {
        Audioguia datosActual = datos.get(position);

        // cargar la imagen con Glide
        Glide.with(context).
                load("https://api.guiaturistica.example/panel-administracion/admin/assets/images/uploads/" + datosActual.getImagen()).
                into(holder.imagenLugar);
        // Example: "ro" picks getNombre_Ro and "ca" picks getNombre_Va; any other value, such as
        // "es", falls back to getNombre.
        if(Util.idioma.equals("en"))
            holder.nombreLugar.setText(datosActual.getNombre_En());
        else if(Util.idioma.equals("ro"))
            holder.nombreLugar.setText(datosActual.getNombre_Ro());
        else if(Util.idioma.equals("ca"))
            holder.nombreLugar.setText(datosActual.getNombre_Va());
        else if(Util.idioma.equals("fr"))
            holder.nombreLugar.setText(datosActual.getNombre_Fr());
        else
            holder.nombreLugar.setText(datosActual.getNombre());

        // mirar si esta comprada o no
        if(datosActual.isComprado()){
            holder.comprado.setImageResource(R.drawable.pagado_esquina);
            holder.comprado.setVisibility(View.VISIBLE);
        }
        else{
            holder.comprado.setImageResource(R.drawable.pagar_esquina);
            holder.comprado.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return datos.size();
    }

    public void setOnClickListener(View.OnClickListener listener){
        this.listener = listener;
    }
    public void setOnLongClickListener(View.OnLongClickListener longListener){
        this.LongListener = longListener;
    }
    @Override
    public boolean onLongClick(View view) {
        // Returns true even with no listener set, consuming the long press so the row's normal
        // click does not fire as well.
        if(LongListener != null)
            LongListener.onLongClick(view);

        return true;
    }
    @Override
    public void onClick(View v) {
        if(listener != null)
            listener.onClick(v);
    }

    /**
     * Looks up the row's views once at creation so binding does not search the view tree again;
     * padre keeps the owning adapter.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        AdaptadorAudioguias padre;
        ImageView imagenLugar;
        TextView nombreLugar;
        ImageView comprado;

        public ViewHolder(@NonNull View itemView,AdaptadorAudioguias padre) {
            super(itemView);

            imagenLugar = itemView.findViewById(R.id.imagenLugar);
            nombreLugar = itemView.findViewById(R.id.nombreLugar);
            comprado= itemView.findViewById(R.id.comprado);
            this.padre = padre;
        }
    }
}
