package com.brirovan.Comun;

/**
 * A purchase of an audio guide by a user.
 */
public class CompraAudioguia {
    private int idAudioguia;
    private int idUsuario;

    public CompraAudioguia() {
    }

    public CompraAudioguia(int idAudioguia, int idUsuario) {
        this.idAudioguia = idAudioguia;
        this.idUsuario = idUsuario;
    }

    public int getIdAudioguia() {
        return idAudioguia;
    }
}
