/*
 * Builds SSDP text messages as CRLF-terminated header lines, and holds the marker strings that the
 * client and server look for with substring checks. notifyAlive and responseOk carry the same
 * identity fields, plus a LOCATION of ip:port and the attributes as SSP-DATA. notifyBye carries
 * only identity, and mSearch asks for one search type at a given host and port.
 */
package com.renvivex.libdiscovery.ssdp;

import java.util.Map;

final class SsdpMessages {

    /**
     * Received text is checked for these with String.contains, so they must appear exactly as they
     * are sent.
     */
    static final String ALIVE = "ssdp:alive";
    static final String BYE = "ssdp:bye";
    static final String M_SEARCH = "M-SEARCH * HTTP/1.1";
    static final String HTTP_OK_RESPONSE = "HTTP/1.1 200 OK";
    static final String NOTIFY = "NOTIFY * HTTP/1.1";
    static final String LOCATION_HEADER = "LOCATION: ";
    static final String HOST_HEADER = "HOST: ";
    static final String ST_HEADER = "ST: ";
    static final String NTS_HEADER = "NTS: ";
    static final String USN_HEADER = "USN: ";
    static final String NAME_HEADER = "NAME: ";
    /**
     * A complete header line rather than a prefix; no value is appended to it.
     */
    static final String CACHE_CONTROL_HEADER = "CACHE-CONTROL: max-age=1800";
    static final String SSP_DATA_HEADER = "SSP-DATA: ";
    static final String CRLF = "\r\n";

    private SsdpMessages() {

    }

    static String notifyAlive(final String st, String fromIp, int fromPort, String serviceName,
                              String deviceName, Map<String, String> sspData) {
        StringBuilder builder = new StringBuilder();
        builder.append(NOTIFY).append(CRLF);
        builder.append(CACHE_CONTROL_HEADER).append(CRLF);
        // LOCATION is the announcer's IP and service port; for example, port 8080 gives a line
        // ending in ":8080".
        builder.append(LOCATION_HEADER).append(fromIp).append(":").append(fromPort)
               .append(CRLF);
        builder.append(NTS_HEADER).append(ALIVE).append(CRLF);
        builder.append(ST_HEADER).append(st).append(CRLF);
        builder.append(USN_HEADER).append(serviceName).append(CRLF);
        builder.append(NAME_HEADER).append(deviceName).append(CRLF);
        // The attribute map is serialized by SsdpParser.toJson onto a single header line.
        builder.append(SSP_DATA_HEADER).append(SsdpParser.toJson(sspData)).append(CRLF);
        return builder.toString();
    }

    static String notifyBye(final String st, String serviceName, String deviceName) {
        StringBuilder builder = new StringBuilder();
        builder.append(NOTIFY).append(CRLF);
        builder.append(CACHE_CONTROL_HEADER).append(CRLF);
        // There is no LOCATION or SSP-DATA here; a bye identifies the service only by ST, USN and
        // NAME.
        builder.append(NTS_HEADER).append(BYE).append(CRLF);
        builder.append(ST_HEADER).append(st).append(CRLF);
        builder.append(USN_HEADER).append(serviceName).append(CRLF);
        builder.append(NAME_HEADER).append(deviceName).append(CRLF);
        return builder.toString();
    }

    static String mSearch(final String st, String toIp, int toPort) {
        StringBuilder builder = new StringBuilder();
        builder.append(M_SEARCH).append(CRLF);
        // HOST is the destination the search is sent to, written as ip:port.
        builder.append(HOST_HEADER).append(toIp).append(":")
               .append(toPort).append(CRLF);
        builder.append("MAN: \"ssdp:discover\"").append(CRLF);
        builder.append(ST_HEADER).append(st).append(CRLF);
        // todo: maybe user-agent
        builder.append("USER-AGENT: Android/8.1.0").append(CRLF);
        return builder.toString();
    }

    static String responseOk(final String st, String fromIp, int fromPort, String serviceName,
                             String deviceName, Map<String, String> sspData) {
        StringBuilder builder = new StringBuilder();
        // Has the same fields as notifyAlive but starts with the 200 OK status line and has no NTS
        // header; the client treats both as presence.
        builder.append(HTTP_OK_RESPONSE).append(CRLF);
        builder.append(CACHE_CONTROL_HEADER).append(CRLF);
        builder.append(LOCATION_HEADER).append(fromIp).append(":").append(fromPort)
               .append(CRLF);
        builder.append(ST_HEADER).append(st).append(CRLF);
        builder.append(USN_HEADER).append(serviceName).append(CRLF);
        builder.append(NAME_HEADER).append(deviceName).append(CRLF);
        builder.append(SSP_DATA_HEADER).append(SsdpParser.toJson(sspData)).append(CRLF);
        return builder.toString();
    }

}
