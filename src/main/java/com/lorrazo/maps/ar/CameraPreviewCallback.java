/*
 * Ties the camera to the surface's lifetime: the camera is opened and bound when the surface is
 * created, previews once the surface has a size, and is stopped and released when the surface
 * goes.
 */
package com.lorrazo.maps.ar;

import android.hardware.Camera;
import android.view.SurfaceHolder;

import java.io.IOException;

/** Shows the camera's preview on the surface while it exists. */
public final class CameraPreviewCallback implements SurfaceHolder.Callback {
    private Camera camera;

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        camera = Camera.open();
        try {
            camera.setPreviewDisplay(holder);
        } catch (IOException e) {
            // Releasing on failure frees the camera, and the null makes the later callbacks skip
            // it.
            camera.release();
            camera = null;
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (camera != null)
            camera.startPreview();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }
}
