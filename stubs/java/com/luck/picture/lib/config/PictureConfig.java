// Stand-in for PictureSelector's PictureConfig: selection mode constants.
package com.luck.picture.lib.config;

public final class PictureConfig {
    public static final int SINGLE = 1;
}
