/*
 * Binds Comentario items to item_comentario rows, filling the user name and comment text. The
 * adapter registers itself as click and long-click listener on every row and forwards each event
 * to the listener set from outside, if any.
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

import com.brirovan.Comun.Comentario;
import com.brirovan.R;

import java.util.List;

public class AdaptadorComentarios extends RecyclerView.Adapter<AdaptadorComentarios.ViewHolder> implements View.OnClickListener,View.OnLongClickListener{

    List<Comentario> datos;
    private View.OnClickListener listener;
    private View.OnLongClickListener LongListener;
    Context context;

    public AdaptadorComentarios(List<Comentario> datos, Context context) {
        this.datos = datos;
        this.context=context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_comentario, parent, false);
        ViewHolder holder = new ViewHolder(itemView,this);

        // Rows point to the adapter, which reads the forwarding fields at event time, so listeners
        // can be set after rows exist.
        itemView.setOnClickListener(this);
        itemView.setOnLongClickListener(this);
        return holder;

    }

    @Override
    public void onBindViewHolder(AdaptadorComentarios.ViewHolder holder, int position) {
        Comentario datosActual = datos.get(position);

        // Both texts are overwritten on every bind, so a recycled holder never shows the previous
        // comment.
        holder.nombreUsuario.setText(datosActual.getNombreUsuario());
        holder.texto.setText(datosActual.getTexto());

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
        // true is returned even without a listener, so a long press never also triggers the click.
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
     * Caches the row's views, found by id once when the holder is created, and keeps the owning
     * adapter in padre.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        AdaptadorComentarios padre;
        ImageView imagenPerfil;
        TextView nombreUsuario;
        TextView texto;

        public ViewHolder(@NonNull View itemView,AdaptadorComentarios padre) {
            super(itemView);

            imagenPerfil = itemView.findViewById(R.id.imagenPerfil);
            nombreUsuario = itemView.findViewById(R.id.nombreUsuario);
            texto = itemView.findViewById(R.id.texto);

            this.padre = padre;
        }
    }
}
