/*
 * Contract for sending a map of string parameters as a report to a server.
 */
package com.library.payment.report;

import java.util.Map;

public interface IReport {
    void reportServer(Map<String, String> params);
}
