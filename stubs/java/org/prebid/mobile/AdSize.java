// Stand-in for Prebid Mobile's AdSize.
package org.prebid.mobile;

/**
 * Holds a fixed width and height.
 */
public final class AdSize {
    private final int width, height;

    public AdSize(int width, int height) { this.width = width; this.height = height; }
    public int getWidth() { return width; }
    public int getHeight() { return height; }
}
