/*
 * Binds Video items into the same item_menu_lugares rows used for places: a Glide image from the
 * uploads base path plus the video's image name, the name in the language from Util.idioma, and
 * like and route icons shown only when their value is 1. The adapter is the click and long-click
 * listener of every row and forwards the events to listeners set from outside.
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
import com.brirovan.Comun.Util;
import com.brirovan.Comun.Video;
import com.brirovan.R;

import java.util.List;

public class AdaptadorMenuVideos extends RecyclerView.Adapter<AdaptadorMenuVideos.ViewHolder> implements View.OnClickListener,View.OnLongClickListener{

    List<Video> datos;
    private View.OnClickListener listener;
    private View.OnLongClickListener LongListener;
    Context context;

    public AdaptadorMenuVideos(List<Video> datos, Context context) {
        this.datos = datos;
        this.context=context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Reuses the places row layout, so the holder below looks up the imagenLugar and
        // nombreLugar ids.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_menu_lugares, parent, false);
        ViewHolder holder = new ViewHolder(itemView,this);

        itemView.setOnClickListener(this);
        itemView.setOnLongClickListener(this);
        return holder;

    }

    @Override
    public void onBindViewHolder(AdaptadorMenuVideos.ViewHolder holder, int position) {
        Video datosActual = datos.get(position);

        // cargar la imagen con Glide
        Glide.with(context).
                load("https://api.guiaturistica.example/panel-administracion/admin/assets/images/uploads/" + datosActual.getImagen()).
                into(holder.imagenVideo);
        // Example: "ro" shows getNombre_Ro; any value outside en, ro, ca and fr falls back to
        // getNombre.
        if(Util.idioma.equals("en"))
            holder.nombreVideo.setText(datosActual.getNombre_En());
        else if(Util.idioma.equals("ro"))
            holder.nombreVideo.setText(datosActual.getNombre_Ro());
        else if(Util.idioma.equals("ca"))
            holder.nombreVideo.setText(datosActual.getNombre_Va());
        else if(Util.idioma.equals("fr"))
            holder.nombreVideo.setText(datosActual.getNombre_Fr());
        else
            holder.nombreVideo.setText(datosActual.getNombre());

        // Exactly 1 shows the icon and anything else hides it; both branches run so a recycled row
        // is reset.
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

    public class ViewHolder extends RecyclerView.ViewHolder {
        AdaptadorMenuVideos padre;
        ImageView imagenVideo;
        TextView nombreVideo;
        ImageView like;
        ImageView ruta;

        public ViewHolder(@NonNull View itemView,AdaptadorMenuVideos padre) {
            super(itemView);

            // The video image and name live in views with the place ids, since the layout is
            // shared.
            imagenVideo = itemView.findViewById(R.id.imagenLugar);
            nombreVideo = itemView.findViewById(R.id.nombreLugar);
            like = itemView.findViewById(R.id.like);
            ruta = itemView.findViewById(R.id.ruta);

            this.padre = padre;
        }
    }
}
