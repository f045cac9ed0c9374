// Stands in for rx2dnssd (com.github.andriydruk:rx2dnssd), which no registry here serves:
// browse, resolve and address lookup of DNS-SD services, done here over JmDNS.
package com.github.druk.rx2dnssd;

import android.content.Context;
import android.net.wifi.WifiManager;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableTransformer;

import java.net.InetAddress;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceEvent;
import javax.jmdns.ServiceInfo;
import javax.jmdns.ServiceListener;

public class Rx2DnssdEmbedded {

    private static final int RESOLVE_TIMEOUT_MS = 3000;

    private final WifiManager wifiManager;
    private volatile JmDNS jmdns;

    public Rx2DnssdEmbedded(Context context) {
        wifiManager = (WifiManager) context.getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * Emits each service of regType (e.g. "_http._tcp") in domain (e.g. "local.") as found, and
     * again with isLost() when it goes. Cancelling stops the browse.
     */
    public Flowable<BonjourService> browse(String regType, String domain) {
        return Flowable.create(emitter -> {
            // Android drops incoming multicast (mDNS answers) unless this lock is held.
            WifiManager.MulticastLock lock = wifiManager.createMulticastLock("rx2dnssd");
            lock.acquire();
            JmDNS dns = JmDNS.create(wifiAddress());
            jmdns = dns;
            String type = regType + "." + domain;
            ServiceListener listener = new ServiceListener() {
                @Override
                public void serviceAdded(ServiceEvent event) {
                    emitter.onNext(new BonjourService(false, event.getName(), regType, domain));
                }

                @Override
                public void serviceRemoved(ServiceEvent event) {
                    emitter.onNext(new BonjourService(true, event.getName(), regType, domain));
                }

                @Override
                public void serviceResolved(ServiceEvent event) {
                    // resolve() asks for the details of each service itself
                }
            };
            emitter.setCancellable(() -> {
                dns.removeServiceListener(type, listener);
                dns.close();
                lock.release();
            });
            dns.addServiceListener(type, listener);
        }, BackpressureStrategy.BUFFER);
    }

    /**
     * Adds port and TXT records to found services; one that does not resolve is dropped.
     */
    public FlowableTransformer<BonjourService, BonjourService> resolve() {
        return upstream -> upstream.flatMap(service -> {
            if (service.isLost()) {
                return Flowable.just(service);
            }
            ServiceInfo info = query(service);
            if (info == null) {
                return Flowable.<BonjourService>empty();
            }
            Map<String, String> txt = new HashMap<>();
            for (Enumeration<String> names = info.getPropertyNames(); names.hasMoreElements(); ) {
                String name = names.nextElement();
                txt.put(name, info.getPropertyString(name));
            }
            return Flowable.just(new BonjourService(false, service.getServiceName(),
                    service.getRegType(), service.getDomain(), info.getPort(), txt,
                    service.getInetAddresses()));
        });
    }

    /**
     * Adds the IPv4 and IPv6 addresses of found services.
     */
    public FlowableTransformer<BonjourService, BonjourService> queryIPRecords() {
        return upstream -> upstream.map(service -> {
            ServiceInfo info = service.isLost() ? null : query(service);
            if (info == null) {
                return service;
            }
            return new BonjourService(false, service.getServiceName(), service.getRegType(),
                    service.getDomain(), service.getPort(), service.getTxtRecords(),
                    Arrays.asList(info.getInetAddresses()));
        });
    }

    private ServiceInfo query(BonjourService service) {
        return jmdns.getServiceInfo(service.getRegType() + "." + service.getDomain(),
                service.getServiceName(), RESOLVE_TIMEOUT_MS);
    }

    /**
     * The Wi-Fi IPv4 address; null (none yet) lets JmDNS pick one.
     */
    private InetAddress wifiAddress() throws Exception {
        int ip = wifiManager.getConnectionInfo().getIpAddress();
        if (ip == 0) {
            return null;
        }
        return InetAddress.getByAddress(
                new byte[]{(byte) ip, (byte) (ip >> 8), (byte) (ip >> 16), (byte) (ip >> 24)});
    }
}
