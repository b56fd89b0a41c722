/*
 * Part of the stand-ins for the servers that can't be had here: reads their answers from the
 * folder that the system property "stubs.data" names. An answer is the file "<name>.json", or
 * "<name>@<field>=<value>.json" for an answer that depends on one field of the request; the more
 * specific file wins. No folder or no file means no answer, as offline.
 */
package com.taobao.trip.common.api;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

public class StubData {

    public static File folder() {
        String path = System.getProperty("stubs.data");
        return path == null || path.length() == 0 ? null : new File(path);
    }

    public static File file(String fileName) {
        File folder = folder();
        if (folder == null) {
            return null;
        }
        File file = new File(folder, fileName);
        return file.isFile() ? file : null;
    }

    public static String read(String name, Map<String, ?> fields) {
        File file = null;
        if (fields != null) {
            for (Map.Entry<String, ?> field : fields.entrySet()) {
                Object value = field.getValue();
                // A one-element array (e.g. TMS "bn") names the file by its element.
                if (value instanceof Object[] && ((Object[]) value).length == 1) {
                    value = ((Object[]) value)[0];
                }
                if (file == null && value != null) {
                    file = file(name + "@" + field.getKey() + "=" + value + ".json");
                }
            }
        }
        if (file == null) {
            file = file(name + ".json");
        }
        if (file == null) {
            return null;
        }
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }
}
