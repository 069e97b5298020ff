package com.miretra.runner;

/**
 * Names an image, with a default file name taken from its name.
 */
public class ImageSpec {
    private final String name;
    private final String imageName;
    public final boolean visible;

    public ImageSpec(String str, String str2) {
        this(str, str2, false);
    }

    public ImageSpec(String str, String str2, boolean z) {
        this.name = str;
        // For example name "run" with no image name gives "run.gif".
        this.imageName = str2 != null ? str2 : str + ".gif";
        this.visible = z;
    }

    public String name() {
        return this.name;
    }

    public String imageName() {
        return this.imageName;
    }
}
