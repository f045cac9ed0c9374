/*
 * Stand-in for BGAQRCode's ScanResult (cn.bingoogolapple:bga-qrcode-core, not served): the text a
 * QRCodeView subclass decoded from one frame.
 */
package cn.bingoogolapple.qrcode.core;

public class ScanResult {
    final String result;

    public ScanResult(String result) {
        this.result = result;
    }
}
