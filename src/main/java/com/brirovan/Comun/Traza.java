package com.brirovan.Comun;

/**
 * Body of ApiInterface.nuevaTraza. Nothing in the app builds one, so it carries no data.
 */
public class Traza {
    public Traza() {
    }
}
