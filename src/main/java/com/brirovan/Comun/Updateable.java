package com.brirovan.Comun;

/**
 * A screen that can reload its content on request.
 */
public interface Updateable {
    void update();
}
