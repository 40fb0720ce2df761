/*
 * Binds Lugar items to item_menu_lugares rows: a Glide image from the uploads base path plus the
 * place's image name, the name in the language from Util.idioma, and two indicator icons for like
 * and route. The adapter is the click and long-click listener of every row and forwards the events
 * to listeners set from outside.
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
import com.brirovan.Comun.Lugar;
import com.brirovan.Comun.Util;
import com.brirovan.R;

import java.util.List;

public class AdaptadorMenuLugares extends RecyclerView.Adapter<AdaptadorMenuLugares.ViewHolder> implements View.OnClickListener,View.OnLongClickListener{

    List<Lugar> datos;
    private View.OnClickListener listener;
    private View.OnLongClickListener LongListener;
    Context context;

    public AdaptadorMenuLugares(List<Lugar> datos, Context context) {
        this.datos = datos;
        this.context=context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_menu_lugares, parent, false);
        ViewHolder holder = new ViewHolder(itemView,this);

        // Rows point to the adapter, which forwards at event time, so listeners may be set later.
        itemView.setOnClickListener(this);
        itemView.setOnLongClickListener(this);
        return holder;

    }

    @Override
    public void onBindViewHolder(AdaptadorMenuLugares.ViewHolder holder, int position) {
        Lugar datosActual = datos.get(position);

        Glide.with(context).
                load("https://api.guiaturistica.example/panel-administracion/admin/assets/images/uploads/" + datosActual.getImagen()).
                into(holder.imagenLugar);
        // Example: "en" shows getNombre_En, "ca" shows getNombre_Va; any other value falls back to
        // getNombre.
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

        // Only the exact value 1 shows the icon; 0 or any other value hides it, and both branches
        // run so recycled rows are reset.
        if (datosActual.getLike()==1)
            holder.like.setVisibility(View.VISIBLE);
        else
            holder.like.setVisibility(View.GONE);

        if (datosActual.getRuta()==1)
            holder.ruta.setVisibility(View.VISIBLE);
        else
            holder.ruta.setVisibility(View.GONE);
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
        // Always returns true, consuming the long press so no click follows it.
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
     * Holds the row views found once by id, plus the owning adapter in padre.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        AdaptadorMenuLugares padre;
        ImageView imagenLugar;
        TextView nombreLugar;
        ImageView like;
        ImageView ruta;

        public ViewHolder(@NonNull View itemView,AdaptadorMenuLugares padre) {
            super(itemView);

            imagenLugar = itemView.findViewById(R.id.imagenLugar);
            nombreLugar = itemView.findViewById(R.id.nombreLugar);
            like = itemView.findViewById(R.id.like);
            ruta = itemView.findViewById(R.id.ruta);

            this.padre = padre;
        }
    }
}
