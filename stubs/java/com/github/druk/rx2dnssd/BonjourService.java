// Stands in for rx2dnssd (com.github.andriydruk:rx2dnssd), which no registry here serves:
// one browsed DNS-SD service, as found or lost, with what resolve and queryIPRecords filled in.
package com.github.druk.rx2dnssd;

import java.net.InetAddress;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Holds one browsed service's found-or-lost flag, name, type and domain, plus the port, TXT
 * records and addresses filled in later. The four-argument constructor leaves port 0 and an empty
 * map and list, and the resolve steps build a new object rather than changing this one.
 */
public class BonjourService {

    private final boolean lost;
    private final String serviceName;
    private final String regType;
    private final String domain;
    private final int port;
    private final Map<String, String> txtRecords;
    private final List<InetAddress> inetAddresses;

    BonjourService(boolean lost, String serviceName, String regType, String domain) {
        this(lost, serviceName, regType, domain, 0, Collections.emptyMap(),
                Collections.emptyList());
    }

    BonjourService(boolean lost, String serviceName, String regType, String domain, int port,
                   Map<String, String> txtRecords, List<InetAddress> inetAddresses) {
        this.lost = lost;
        this.serviceName = serviceName;
        this.regType = regType;
        this.domain = domain;
        this.port = port;
        this.txtRecords = txtRecords;
        this.inetAddresses = inetAddresses;
    }

    public boolean isLost() {
        return lost;
    }

    public String getServiceName() {
        return serviceName;
    }

    public String getRegType() {
        return regType;
    }

    public String getDomain() {
        return domain;
    }

    public int getPort() {
        return port;
    }

    public Map<String, String> getTxtRecords() {
        return txtRecords;
    }

    public List<InetAddress> getInetAddresses() {
        return inetAddresses;
    }

    @Override
    public String toString() {
        return "BonjourService{" + serviceName + " " + regType + domain + " port=" + port
                + " txt=" + txtRecords + " addresses=" + inetAddresses + " lost=" + lost + '}';
    }
}
