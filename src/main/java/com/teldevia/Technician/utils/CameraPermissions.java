/*
 * Tests camera access by opening the default camera and writing back its own parameters. Any
 * exception, including one from a null Camera.open result, gives false, and a camera that was
 * opened is always released.
 */
package com.teldevia.Technician.utils;

import android.hardware.Camera;

public class CameraPermissions {

    //能打开相机说明相机权限可用
    public static boolean cameraIsCanUse() {
        boolean canUse = true;
        Camera mCamera = null;
        try {
            mCamera = Camera.open();
            Camera.Parameters mParameters = mCamera.getParameters();
            mCamera.setParameters(mParameters);
        } catch (Exception e) {
            canUse = false;
        }
        if (mCamera != null) {
            try {
                mCamera.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return canUse;
    }
}
