/*
 * Names an image resource, with its image file name and a visibility flag that defaults to false.
 */
package com.miretra.runner;

public class ImageSpec {
    private final String name;
    private final String imageName;
    public final boolean visible;

    public ImageSpec(String name, String imageName) {
        this(name, imageName, false);
    }

    public ImageSpec(String name, String imageName, boolean visible) {
        this.name = name;
        // A null image name defaults to the name plus ".gif", so "run" becomes "run.gif".
        this.imageName = imageName != null ? imageName : name + ".gif";
        this.visible = visible;
    }

    public String name() {
        return this.name;
    }

    public String imageName() {
        return this.imageName;
    }
}
