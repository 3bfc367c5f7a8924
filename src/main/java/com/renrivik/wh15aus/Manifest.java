/*
 * Holds the app's cloud-to-device message permission name as a constant.
 */
package com.renrivik.wh15aus;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.renrivik.wh15aus.permission.C2D_MESSAGE";
    }
}
