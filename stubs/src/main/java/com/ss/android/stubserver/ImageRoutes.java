// Part of the stand-in for the app's news server (used by the app's tests and by the start command); not the real server.
package com.ss.android.stubserver;

import java.io.ByteArrayOutputStream;
import java.net.URI;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;

/**
 * The pictures of the data file (article and gallery pictures). An article picture such as
 * http://img.example/6600000000001001.png reaches this server (through the app's server setting) as
 * GET /6600000000001001.png and is answered with a PNG of the size the data file gives, in one colour
 * computed from the name. A user's picture (the avatar_url of the user routes, /avatar/{user_id}.png)
 * is a 64 x 64 PNG in the user's colour. Paths of other pictures the data file does not name get the
 * server's 404.
 */
public final class ImageRoutes {
    private static final int DEFAULT_SIZE = 64;
    private static final int MAX_SIZE = 1024;

    private ImageRoutes() {}

    public static void register(NewsServer server) {
        for (NewsData.Article article : server.data().articles()) {
            List<NewsData.Image> images = new ArrayList<>();
            if (article.imageList != null) {
                images.addAll(article.imageList);
            }
            if (article.gallery != null) {
                for (NewsData.GalleryImage picture : article.gallery) {
                    images.add(picture.image);
                }
            }
            for (NewsData.Image image : images) {
                String path = image.url != null ? URI.create(image.url).getPath() : null;
                if (path != null && path.matches("/[^/]+\\.png")) {
                    int width = image.width > 0 ? Math.min(image.width, MAX_SIZE) : DEFAULT_SIZE;
                    int height = image.height > 0 ? Math.min(image.height, MAX_SIZE) : DEFAULT_SIZE;
                    server.route("GET", path, (req, params) ->
                            Reply.ok(png(width, height, colorOf(path))).header("Content-Type", "image/png"));
                }
            }
        }
        server.route("GET", "/avatar/{file}", (req, params) ->
                Reply.ok(png(DEFAULT_SIZE, DEFAULT_SIZE, colorOf(req.path))).header("Content-Type", "image/png"));
    }

    /** An RGB colour from the path: the same path always gets the same colour. */
    public static int colorOf(String path) {
        long h = 1125899906842597L;
        for (int i = 0; i < path.length(); i++) {
            h = 31 * h + path.charAt(i);
        }
        h ^= h >>> 29;
        h *= 0xBF58476D1CE4E5B9L;
        h ^= h >>> 32;
        return (int) (h & 0xFFFFFF);
    }

    /** A width x height PNG (8-bit RGB) in one colour. */
    public static byte[] png(int width, int height, int rgb) {
        byte[] row = new byte[1 + 3 * width]; // filter type 0, then the pixels
        for (int x = 0; x < width; x++) {
            row[1 + 3 * x] = (byte) (rgb >> 16);
            row[2 + 3 * x] = (byte) (rgb >> 8);
            row[3 + 3 * x] = (byte) rgb;
        }
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(pixels, new Deflater(Deflater.BEST_COMPRESSION))) {
            for (int y = 0; y < height; y++) {
                z.write(row);
            }
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        ByteBuffer header = ByteBuffer.allocate(13).putInt(width).putInt(height)
                .put((byte) 8).put((byte) 2).put((byte) 0).put((byte) 0).put((byte) 0);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        chunk(out, "IHDR", header.array());
        chunk(out, "IDAT", pixels.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] name = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt(data.length).array());
        out.writeBytes(name);
        out.writeBytes(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
