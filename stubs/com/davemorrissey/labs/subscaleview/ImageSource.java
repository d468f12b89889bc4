// Stand-in for SubsamplingScaleImageView's ImageSource: the image file a view is to show.
package com.davemorrissey.labs.subscaleview;

public final class ImageSource {
    private static final String FILE_SCHEME = "file:///";
    private final String path;

    private ImageSource(String path) {
        this.path = path;
    }

    public static ImageSource uri(String uri) {
        // A content URI is kept as is and later read as a file path, unlike the library, which
        // opens it through the resolver.
        return new ImageSource(uri.startsWith(FILE_SCHEME) ? uri.substring(FILE_SCHEME.length() - 1) : uri);
    }

    /** The whole image is decoded once, sampled down to the screen, so tiling changes nothing here. */
    public ImageSource tiling(boolean tile) {
        return this;
    }

    public String getPath() {
        return path;
    }
}
