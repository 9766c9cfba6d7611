package com.dalveren.sz.math;

/**
 * A 4x4 transform matrix (column-major, as GL takes it) that the camera hands with each frame;
 * a new one is the identity.
 */
public class SSZMatrix4 {
    public final float[] values = new float[16];

    public SSZMatrix4() {
        android.opengl.Matrix.setIdentityM(values, 0);
    }
}
