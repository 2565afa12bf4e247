package com.calnotro.twincitynissan.fragments.toolsfragments;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.util.Log;

import java.io.IOException;

/**
 * The torch for platforms before API 23, through the old camera API: on() opens the back camera
 * and lights its flash in torch mode, off() turns it off and releases the camera.
 */
@SuppressWarnings("deprecation")
public class Flash {

    private Camera camera;

    public void on() {
        if (camera == null) {
            camera = Camera.open();
        }
        Camera.Parameters parameters = camera.getParameters();
        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
        camera.setParameters(parameters);
        try {
            // Many devices only light the torch while a preview runs, and a preview needs a surface.
            camera.setPreviewTexture(new SurfaceTexture(0));
        } catch (IOException e) {
            Log.e("Flash", String.valueOf(e));
        }
        camera.startPreview();
    }

    public void off() {
        if (camera != null) {
            Camera.Parameters parameters = camera.getParameters();
            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(parameters);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }
}
