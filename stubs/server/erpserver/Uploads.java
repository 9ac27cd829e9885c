// Part of the ERP server stand-in: uploaded pictures, kept in memory and served back under a
// relative Url ("upload/<GID>.jpg").
package erpserver;

import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

public class Uploads {
    private final Map<String, byte[]> files = new HashMap<>();

    Uploads(ErpServer server) {
        server.page("upload/", (path, query) -> {
            byte[] bytes = files.get(path);
            return bytes == null ? null : new Object[]{"image/jpeg", bytes};
        });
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
