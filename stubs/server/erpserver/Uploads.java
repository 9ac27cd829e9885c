// Part of the ERP server stand-in: uploaded pictures, kept in memory and served back under a
// relative Url ("upload/<GID>.jpg"); the pictures that the seed data names are served blank.
package erpserver;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import javax.imageio.ImageIO;

public class Uploads {
    private final Map<String, byte[]> files = new HashMap<>();

    Uploads(ErpServer server) {
        server.page("upload/", (path, query) -> {
            byte[] bytes = files.get(path);
            if (bytes == null) {
                return server.data.root.toJSONString().contains('"' + path + '"') ? blank() : null;
            }
            return new Object[]{"image/jpeg", bytes};
        });
    }

    /** A blank JPEG, for pictures that were never uploaded. */
    static Object[] blank() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", out);
        return new Object[]{"image/jpeg", out.toByteArray()};
    }

    /** Stores a Base64 JPEG and returns its relative Url, or null when the text is empty. */
    public String store(String base64) {
        if (base64 == null || base64.trim().isEmpty()) {
            return null;
        }
        String url = "upload/" + Data.newGID().toLowerCase() + ".jpg";
        files.put(url, Base64.getMimeDecoder().decode(base64.trim()));
        return url;
    }
}
