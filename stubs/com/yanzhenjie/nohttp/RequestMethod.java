// Stand-in for NoHttp's RequestMethod (com.yanzhenjie.nohttp:nohttp, not served): the HTTP method of a request.
package com.yanzhenjie.nohttp;

public enum RequestMethod {
    /**
     * Only GET, unlike NoHttp.
     */
    GET
}
