// Stand-in for GPUImageContrastFilter of the GPUImage library, which renders through OpenGL ES and
// cannot run here. Own code, written from the sticker editor's calls.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.ColorMatrix;

/** Scales each colour channel's distance from mid-grey by contrast (0..2, 1 = unchanged). */
public class GPUImageContrastFilter extends GPUImageFilter {
    private float contrast = 1;

    public void setContrast(float contrast) {
        this.contrast = contrast;
    }

    @Override
    public ColorMatrix colorMatrix() {
        float add = 127.5f * (1 - contrast);
        return new ColorMatrix(new float[]{
                contrast, 0, 0, 0, add,
                0, contrast, 0, 0, add,
                0, 0, contrast, 0, add,
                0, 0, 0, 1, 0});
    }
}
