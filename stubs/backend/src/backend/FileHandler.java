// Stand-in of the app's backend: files served by path (pictures, gallery, videos, shared photos) and uploads.
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import static backend.Backend.*;

final class FileHandler {
    private static final String[] IMAGE_FOLDERS = {"/content/upload/images/medium/", "/content/upload/images/small/",
            "/content/upload/images/gallery/"};
    private static final String[] PHOTO_FOLDERS = {"/app/photoshare/original/", "/app/photoshare/small/"};
    /** Keys whose values name files the server serves. */
    private static final Set<String> FILE_KEYS = Set.of("PictureUrl_Medium", "PictureUrl_Small", "IF", "VF",
            "PhotoUrl", "SmallPhotoUrl");
    private static final Map<String, byte[]> PNG_CACHE = new ConcurrentHashMap<>();

    private FileHandler() {
    }

    static Backend.Reply handle(String lowerPath, Req r) throws IOException {
        if (lowerPath.equals("/app/uploadtoserver.php")) return upload(r);
        for (String folder : IMAGE_FOLDERS) {
            if (!lowerPath.startsWith(folder)) continue;
            String name = r.path.substring(folder.length());
            if (name.isEmpty() || !(name.equals("nophoto.png") || referenced(state(), name))) break;
            if (isVideo(name)) return new Backend.Reply(200, "video/mp4", video(name));
            return new Backend.Reply(200, "image/png", png(name));
        }
        for (String folder : PHOTO_FOLDERS) {
            if (!lowerPath.startsWith(folder)) continue;
            String name = r.path.substring(folder.length());
            byte[] bytes = UPLOADS.get(name);
            if (bytes != null) return new Backend.Reply(200, contentType(name), bytes);
            if (find("photos", "PhotoUrl", name) != null || find("photos", "SmallPhotoUrl", name) != null) {
                return new Backend.Reply(200, "image/png", png(name));
            }
        }
        return new Backend.Reply(404, "text/plain; charset=utf-8", ("not found: " + r.path).getBytes(StandardCharsets.UTF_8));
    }

    /** Stores the multipart file(s) (or a raw body with ?FileName=) under their file names. */
    private static Backend.Reply upload(Req r) {
        String name = null;
        for (Map.Entry<String, byte[]> f : r.files.entrySet()) {
            UPLOADS.put(f.getKey(), f.getValue());
            if (name == null) name = f.getKey();
        }
        if (name == null && !r.opt("FileName").isBlank() && r.body.length > 0) {
            name = r.opt("FileName").replaceAll(".*[/\\\\]", "");
            UPLOADS.put(name, r.body);
        }
        if (name == null) return Backend.Reply.json(400, result("Unsuccessful"));
        return Backend.Reply.json(200, table(row("Result", "Successfull", "FileName", name)));
    }

    /** Does any value of a file key in the state name this file? */
    private static boolean referenced(Object o, String name) {
        if (o instanceof JSONObject) {
            JSONObject j = (JSONObject) o;
            for (String k : keys(j)) {
                Object v = j.opt(k);
                if (FILE_KEYS.contains(k) && name.equals(String.valueOf(v))) return true;
                if ((v instanceof JSONObject || v instanceof JSONArray) && referenced(v, name)) return true;
            }
        } else if (o instanceof JSONArray) {
            JSONArray a = (JSONArray) o;
            for (int i = 0; i < a.length(); i++) if (referenced(a.opt(i), name)) return true;
        }
        return false;
    }

    private static boolean isVideo(String name) {
        return name.toLowerCase(Locale.ROOT).matches(".*\\.(mp4|3gp|m4v)");
    }

    private static String contentType(String name) {
        String n = name.toLowerCase(Locale.ROOT);
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        return isVideo(n) ? "video/mp4" : "application/octet-stream";
    }

    /** A small one-colour PNG whose colour comes from the name. */
    static byte[] png(String name) {
        return PNG_CACHE.computeIfAbsent(name, n -> {
            BufferedImage img = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
            int rgb = Color.HSBtoRGB((n.hashCode() & 0x7fffffff) % 360 / 360f, 0.55f, 0.85f);
            for (int y = 0; y < img.getHeight(); y++) for (int x = 0; x < img.getWidth(); x++) img.setRGB(x, y, rgb);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                ImageIO.write(img, "png", out);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            return out.toByteArray();
        });
    }

    /** Some bytes starting like an MP4 file (an ftyp box and a free box naming the file). */
    private static byte[] video(String name) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] ftyp = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm', 'm', 'p', '4', '1'};
        out.writeBytes(ftyp);
        byte[] text = ("placeholder video " + name).getBytes(StandardCharsets.UTF_8);
        int size = 8 + text.length;
        out.writeBytes(new byte[]{(byte) (size >>> 24), (byte) (size >>> 16), (byte) (size >>> 8), (byte) size, 'f', 'r', 'e', 'e'});
        out.writeBytes(text);
        return out.toByteArray();
    }
}
