// Stand-in for GPUImageSaturationFilter of the GPUImage library, which renders through OpenGL ES
// and cannot run here. Own code, written from the sticker editor's calls.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.ColorMatrix;

/** Moves each colour between its grey (0) and itself (1) and beyond (up to 2); alpha stays. */
public class GPUImageSaturationFilter extends GPUImageFilter {
    private float saturation = 1;

    public void setSaturation(float saturation) {
        this.saturation = saturation;
    }

    @Override
    public ColorMatrix colorMatrix() {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(saturation);
        return matrix;
    }
}
