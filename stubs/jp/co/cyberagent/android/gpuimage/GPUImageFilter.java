// Stand-in for GPUImageFilter of the GPUImage library (jp.co.cyberagent.android.gpuimage), which
// renders through OpenGL ES and cannot run here. Own code: a filter is a colour matrix that the
// GPUImage stand-in applies on the CPU.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.ColorMatrix;

/** The base filter leaves colours as they are. */
public class GPUImageFilter {
    /** The 4x5 matrix applied to each pixel's 0..255 RGBA channels. */
    public ColorMatrix colorMatrix() {
        return new ColorMatrix();
    }
}
