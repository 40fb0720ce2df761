/*
 * Binds MenuLugar entries to item_menu_principal rows. Each row gets a remote menu image from the
 * entry's icon field, a local drawable chosen by menu id for iconoMapa, and the menu text in the
 * language from Util.idioma. The adapter is the click and long-click listener of every row and
 * forwards the events to listeners set from outside.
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
import com.brirovan.Comun.MenuLugar;
import com.brirovan.Comun.Util;
import com.brirovan.R;

import java.util.List;

public class AdaptadorMenuPrincipal extends RecyclerView.Adapter<AdaptadorMenuPrincipal.ViewHolder> implements View.OnClickListener,View.OnLongClickListener{

    List<MenuLugar> datos;
    private View.OnClickListener listener;
    private View.OnLongClickListener LongListener;
    Context context;

    public AdaptadorMenuPrincipal(List<MenuLugar> datos, Context context) {
        this.datos = datos;
        this.context=context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_menu_principal, parent, false);
        ViewHolder holder = new ViewHolder(itemView,this);

        // Rows point to the adapter, which forwards at event time, so listeners set later still
        // work.
        itemView.setOnClickListener(this);
        itemView.setOnLongClickListener(this);
        return holder;

    }

    @Override
    public void onBindViewHolder(AdaptadorMenuPrincipal.ViewHolder holder, int position) {
        MenuLugar datosActual = datos.get(position);

        String icono = datosActual.getIcono();
        // Example: "museo.png" becomes the uploads base path plus "museo.png", while a value
        // containing "http" anywhere is loaded as given.
        if (!icono.contains("http")) icono = "https://api.guiaturistica.example/panel-administracion/admin/assets/images/uploads/" + datosActual.getIcono();

        Glide.with(context).
                load(icono).
                into(holder.imagenMenu);

        // Several ids share a drawable, for example 7 and 28 both give icono_museo; ids not listed
        // leave iconoId at 0, which is still passed to Glide.
        int iconoId=0;
        switch(datosActual.getIdMenu()){
            case 7: case 28: iconoId=R.drawable.icono_museo;break;
            case 9: case 44: iconoId=R.drawable.icono_iglesia;break;
            case 10: iconoId=R.drawable.icono_castillo;break;
            case 11: case 13: case 31: case 32: iconoId=R.drawable.icono_turistico;break;
            case 12: iconoId=R.drawable.icono_principal;break;
            case 14: case 37: iconoId=R.drawable.playa;break;
            case 15: case 27: iconoId=R.drawable.mirador;break;
            case 16: iconoId=R.drawable.tren;break;
            case 17: iconoId=R.drawable.centro;break;
            case 18: iconoId=R.drawable.ocio;break;
            case 19: iconoId=R.drawable.hotel;break;
            case 20: iconoId=R.drawable.restaurantes;break;
            case 21: iconoId= R.drawable.icono_actividades_gris;break;
            case 23: case 29: case 36: iconoId=R.drawable.icono_rutas;break;
            case 25: iconoId=R.drawable.torre;break;
            case 26: iconoId=R.drawable.fincas;break;
            case 30: case 45: iconoId=R.drawable.icono_parques;break;
            case 33: iconoId=R.drawable.icono_mapa;break;
            case 34: iconoId=R.drawable.icono_molino;break;
            case 41: iconoId=R.drawable.jardines;break;
            case 42: iconoId=R.drawable.agua;break;
            case 43: iconoId=R.drawable.corazon;break;
        }
        Glide.with(context).
                load(iconoId).
                into(holder.iconoMapa);

        // Example: "fr" shows getTexto_Fr, "ca" shows getTexto_Va; any other value falls back to
        // getTexto.
        if(Util.idioma.equals("en"))
            holder.nombreMenu.setText(datosActual.getTexto_En());
        else if(Util.idioma.equals("ro"))
            holder.nombreMenu.setText(datosActual.getTexto_Ro());
        else if(Util.idioma.equals("ca"))
            holder.nombreMenu.setText(datosActual.getTexto_Va());
        else if(Util.idioma.equals("fr"))
            holder.nombreMenu.setText(datosActual.getTexto_Fr());
        else
            holder.nombreMenu.setText(datosActual.getTexto());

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
        // true is returned even without a listener, so the long press is consumed and no click
        // follows.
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
     * Caches the row views once; nombreMenu is the view with id tituloMenu.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        AdaptadorMenuPrincipal padre;
        ImageView imagenMenu;
        ImageView iconoMapa;
        TextView nombreMenu;

        public ViewHolder(@NonNull View itemView,AdaptadorMenuPrincipal padre) {
            super(itemView);

            imagenMenu = itemView.findViewById(R.id.imagenMenu);
            iconoMapa = itemView.findViewById(R.id.iconoMapa);
            nombreMenu = itemView.findViewById(R.id.tituloMenu);

            this.padre = padre;
        }
    }
}
