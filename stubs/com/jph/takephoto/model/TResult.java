// Stand-in for the photo picker library's TResult (com.jph.takephoto, not served): the picked image.
package com.jph.takephoto.model;

public class TResult {

    private final TImage image;

    public TResult(TImage image) {
        this.image = image;
    }

    public TImage getImage() {
        return image;
    }
}
