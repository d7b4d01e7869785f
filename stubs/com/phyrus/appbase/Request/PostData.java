// Replacement for com.phyrus.appbase, which no registry serves.
package com.phyrus.appbase.Request;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The form fields of a POST
 */
public class PostData {
    private final Map<String, String> fields = new LinkedHashMap<>();

    public void set(String name, String value) {
        fields.put(name, value);
    }

    public void set(String name, int value) {
        fields.put(name, String.valueOf(value));
    }

    /**
     * @return the fields form-encoded in UTF-8
     */
    String encode() {
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> field : fields.entrySet()) {
            if (body.length() > 0)
                body.append('&');
            body.append(URLEncoder.encode(field.getKey(), StandardCharsets.UTF_8)).append('=')
                    .append(URLEncoder.encode(field.getValue(), StandardCharsets.UTF_8));
        }
        return body.toString();
    }
}
