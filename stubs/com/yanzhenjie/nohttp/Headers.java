// Stand-in for NoHttp's Headers (com.yanzhenjie.nohttp:nohttp, not served): the response headers of a request.
package com.yanzhenjie.nohttp;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class Headers {
    private final Map<String, List<String>> values = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

    public Headers(Map<String, List<String>> fields) {
        for (Map.Entry<String, List<String>> field : fields.entrySet()) {
            if (field.getKey() != null) {
                values.put(field.getKey(), field.getValue());
            }
        }
    }
}
