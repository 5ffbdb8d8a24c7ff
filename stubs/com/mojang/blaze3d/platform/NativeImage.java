// Stand-in for the game's NativeImage (not served): a PNG read with javax.imageio, for its size.
package com.mojang.blaze3d.platform;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import javax.imageio.ImageIO;

public class NativeImage implements AutoCloseable {
    private final int width;
    private final int height;

    private NativeImage(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public static NativeImage read(InputStream stream) throws IOException {
        BufferedImage image = ImageIO.read(stream);
        if (image == null) throw new IOException("not a readable image");
        // Only the size is kept; the game's class holds native pixels that its close frees.
        return new NativeImage(image.getWidth(), image.getHeight());
    }

    public static NativeImage m_85058_(InputStream stream) throws IOException {
        return read(stream);
    }

    public int getWidth() {
        return width;
    }

    public int m_84982_() {
        return getWidth();
    }

    public int getHeight() {
        return height;
    }

    public int m_85084_() {
        return getHeight();
    }

    @Override
    public void close() {}
}
