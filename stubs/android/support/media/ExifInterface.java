// Stand-in for the support library's android.support.media.ExifInterface (exifinterface, not
// served), which Picasso 2.71828 uses to read a file image's orientation. It delegates to the
// framework's android.media.ExifInterface, with only the members Picasso calls.
package android.support.media;

import java.io.IOException;

public class ExifInterface {

    private final android.media.ExifInterface exif;

    public ExifInterface(String filename) throws IOException {
        exif = new android.media.ExifInterface(filename);
    }

    public int getAttributeInt(String tag, int defaultValue) {
        return exif.getAttributeInt(tag, defaultValue);
    }
}
