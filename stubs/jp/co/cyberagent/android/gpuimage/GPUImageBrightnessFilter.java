// Stand-in for GPUImageBrightnessFilter of the GPUImage library, which renders through OpenGL ES
// and cannot run here. Own code, written from the sticker editor's calls.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.ColorMatrix;

/** Adds brightness (-1..1, 0 = unchanged) to each colour channel, on the 0..1 scale; alpha stays. */
public class GPUImageBrightnessFilter extends GPUImageFilter {
    private float brightness;

    public void setBrightness(float brightness) {
        this.brightness = brightness;
    }

    @Override
    public ColorMatrix colorMatrix() {
        float add = brightness * 255;
        return new ColorMatrix(new float[]{
                1, 0, 0, 0, add,
                0, 1, 0, 0, add,
                0, 0, 1, 0, add,
                0, 0, 0, 1, 0});
    }
}
