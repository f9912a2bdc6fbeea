/*
 * Stand-in for the image cropper library (com.theartofdev.edmodo:android-image-cropper), which no
 * registry here serves: only the guideline choice the app passes. The stand-in draws no guidelines.
 */
package com.theartofdev.edmodo.cropper;

public class CropImageView {
    /**
     * The library's Guidelines also has ON_TOUCH between OFF and ON.
     */
    public enum Guidelines {
        OFF, ON
    }
}
