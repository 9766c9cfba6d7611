// Stand-in backend (see Backend): an image server (a CDN's images/ path): GET images/NAME.png answers a PNG picture
// of one plain colour, WIDTHxHEIGHT as the name ends (parcel-64x48.png); other names are not there (404).
package stubs.backend;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

public final class ImageEndpoints implements Backend.Part {

    private static final Pattern NAME = Pattern.compile("/?images/[a-z0-9_]+-(\\d{1,4})x(\\d{1,4})\\.png");

    /** A PNG of that size in one colour. */
    public static byte[] png(int width, int height, Color color) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                image.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    @Override
    public void register(Backend backend) {
        backend.fallback(req -> {
            Matcher m = NAME.matcher(req.path);
            if (!"GET".equals(req.method) || !m.matches()) {
                return null;
            }
            int width = Integer.parseInt(m.group(1));
            int height = Integer.parseInt(m.group(2));
            return Response.bytes(png(width, height, new Color(0x2E7D32)), "image/png");
        });
    }
}
