package welvidex.stub;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

import javax.imageio.ImageIO;

/**
 * Stand-in pictures: the flags, airline logos, banners and icons of the stub data ("{base}flags/…",
 * "{base}images/…") cannot be had here, so each address answers a 64×64 PNG of one solid colour
 * drawn from its path, so that different images look different.
 */
public class ImageRoutes {

    public static void register(StubServer server) {
        server.route("GET", "(images|flags)/(.+)\\.png", request -> {
            request.png = solidImage(new Color(request.path.group().hashCode() & 0xFFFFFF));
            return null;
        });
    }

    private static byte[] solidImage(Color color) {
        int size = 64;
        BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        for (int i = 0; i < size * size; i++)
            image.setRGB(i % size, i / size, color.getRGB());
        try {
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            return png.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
