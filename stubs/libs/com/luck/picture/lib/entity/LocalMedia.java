// Stand-in for PictureSelector 2.x LocalMedia.
package com.luck.picture.lib.entity;

public class LocalMedia {
    private final String compressPath;

    /**
     * Only this path is kept, unlike the library's LocalMedia, which also keeps the original path.
     */
    public LocalMedia(String compressPath) { this.compressPath = compressPath; }

    public String getCompressPath() { return compressPath; }
}
