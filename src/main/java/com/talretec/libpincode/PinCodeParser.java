/*
 * Turns a pin code typed by the user into a reachable IP and port. parseCode checks the code and
 * starts up to two background tasks: SdkParseTask decodes it with PINManager, and NativeParseTask
 * decodes it with the native PinCodeManager. Each task maps the decoded port index through PORTS,
 * probes the address with a TCP connect and reports to the shared ResultListener. A success is
 * reported at once together with its path flag. Failures go through notifyResult, which calls
 * onFailure once both started paths have failed, or at once when only one path ran.
 */
package com.talretec.libpincode;

import android.text.TextUtils;
import android.util.Log;

import com.talretec.libpincode.utils.IpUtils;
import com.talretec.libpincode.utils.TaskExecutor;
import com.renvivex.pinlib.PINManager;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.Map;

public class PinCodeParser {
    /**
     * Keys read from the maps returned by both parsers.
     */
    private static final String KEY_IP = "ip";
    private static final String KEY_PORT = "port";
    // Port candidates; a parsed pin code yields an index into this table.
    private static final int[] PORTS = {7385, 29736, 2067, 39458};
    /**
     * What tryConnect returns and the tasks compare against.
     */
    private static final int RESULT_ERROR = 3;
    private static final int RESULT_SUCCESS = 1;
    private static final int RESULT_TIMEOUT = 2;
    private static final String TAG = "PinCodeParser";
    /**
     * Built eagerly, and the constructor is private, so getInstance is the only way to reach it.
     */
    private static final PinCodeParser INSTANCE = new PinCodeParser();

    private PinCodeParser() {
    }

    public static PinCodeParser getInstance() {
        return INSTANCE;
    }

    // Returns RESULT_SUCCESS when the address is reachable, RESULT_TIMEOUT on timeout, else RESULT_ERROR.
    private int tryConnect(String ip, int port) {
        // Stays RESULT_ERROR unless connect succeeds or times out.
        int result = RESULT_ERROR;
        // Declared outside the try so that every catch branch can close it.
        Socket socket = null;
        try {
            socket = new Socket();
            // Waits at most 3000 ms; a timeout is reported as RESULT_TIMEOUT, apart from other failures.
            socket.connect(new InetSocketAddress(ip, port), 3000);
            result = RESULT_SUCCESS;
            if (socket != null) {
                try {
                    socket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (SocketTimeoutException timeout) {
            result = RESULT_TIMEOUT;
            if (socket != null) {
                try {
                    socket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception exception) {
            // Any other failure, such as an unresolvable host or a refused connection, leaves
            // result at RESULT_ERROR.
            exception.printStackTrace();
            if (socket != null) {
                try {
                    socket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (Throwable t) {
            // Errors that are not Exceptions still close the socket and are then rethrown out of
            // tryConnect.
            if (socket != null) {
                try {
                    socket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            throw t;
        }
        return result;
    }

    private boolean isLongCode(String pinCode) {
        // Nine characters marks a long code and six a short one.
        return pinCode.length() == 9;
    }

    private boolean isValidCode(String pinCode) {
        // A six-character code must be all digits, e.g. 123456 passes and 12A456 fails.
        if (pinCode.length() == 6) {
            return isAllDigits(pinCode);
        }
        if (pinCode.length() == 9) {
            // A nine-character code may contain hexadecimal digits; parseCode has already
            // upper-cased it.
            return pinCode.matches("^[A-Fa-f0-9]+$");
        }
        // Every other length is rejected, including an empty string.
        return false;
    }

    private boolean isAllDigits(String pinCode) {
        for (int i = 0; i < pinCode.length(); i++) {
            if (!Character.isDigit(pinCode.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public void parseCode(String code, int localIp, ResultListener listener) {
        // Upper-casing first gives the validity check and both parsers the same form of a hex
        // code.
        String pinCode = code.toUpperCase();
        Log.d(TAG, "parseCode: " + pinCode + " localIp: " + localIp);
        boolean runOldTask = false;
        // The SDK path runs only for valid codes. It ignores the other result when the code is
        // long, because the native path then never starts.
        if (isValidCode(pinCode)) {
            Log.d(TAG, "run old task");
            runOldTask = true;
            TaskExecutor.execute(new SdkParseTask(pinCode, localIp, isLongCode(pinCode), listener));
        }
        boolean runNewTask = false;
        // The native path runs for every code that is not nine characters long, valid or not. It
        // ignores the other result only when the SDK path was skipped, e.g. "12345" runs this path
        // alone.
        if (!isLongCode(pinCode)) {
            Log.d(TAG, "run new task");
            runNewTask = true;
            TaskExecutor.execute(new NativeParseTask(pinCode, localIp, !runOldTask, listener));
        }
        // Only a nine-character code that fails validation gets here, e.g. "12345678Z", so failure
        // is reported straight away on the calling thread.
        if (!runOldTask && !runNewTask) {
            listener.onFailure();
        }
    }

    public static abstract class ResultListener {
        /**
         * Record which paths have reported failure while the listener waits for the second path.
         */
        private boolean newResultReceived = false;
        private boolean oldResultReceived = false;

        public abstract void onFailure();

        // Reports failure right away when only one parse path runs, otherwise once both paths have failed.
        void notifyResult(boolean ignoreOtherResult, boolean isOldWay) {
            if (isOldWay) {
                this.oldResultReceived = true;
            } else {
                this.newResultReceived = true;
            }
            // With ignoreOtherResult the caller is the only path, so its failure is final; the
            // flags are cleared so the listener can be used again.
            if (ignoreOtherResult) {
                onFailure();
                this.oldResultReceived = false;
                this.newResultReceived = false;
            } else if (this.oldResultReceived && this.newResultReceived) {
                onFailure();
                this.newResultReceived = false;
                this.oldResultReceived = false;
            }
        }

        /**
         * Success does not touch the flags; isOldWay is true for the SDK path and false for the
         * native one.
         */
        public abstract void onSuccess(String ip, int port, boolean isOldWay);
    }

    /**
     * Decodes the code with the native PinCodeManager, then probes the decoded address.
     */
    private class NativeParseTask extends TaskExecutor.BackgroundTask<Map<String, Integer>> {
        private boolean ignoreOldResult;
        private ResultListener listener;
        private int localIp;
        private String pinCode;

        public NativeParseTask(String pinCode, int localIp, boolean ignoreOldResult, ResultListener listener) {
            this.pinCode = pinCode;
            this.localIp = localIp;
            this.ignoreOldResult = ignoreOldResult;
            this.listener = listener;
            Log.d(PinCodeParser.TAG, "ignoreOldRe: " + ignoreOldResult);
            // Set in the constructor on the thread that calls parseCode, so it takes effect before
            // the task is queued.
            PINManager.setLongPinEnabled(pinCode.length() > 6);
        }

        @Override
        public Map<String, Integer> doInBackground() {
            // A -1 in either field counts as a failed decode.
            Map<String, Integer> result = PinCodeManager.parsePinCode(this.pinCode);
            Integer ip = result.get(PinCodeParser.KEY_IP);
            Integer port = result.get(PinCodeParser.KEY_PORT);
            Log.d(PinCodeParser.TAG, "parsePinCode result:" + ip + " " + port);
            if ((ip != null && ip.intValue() == -1) || (port != null && port.intValue() == -1)) {
                this.listener.notifyResult(this.ignoreOldResult, false);
                return null;
            }
            String ipStr = null;
            int portInt = -1;
            if (ip != null) {
                // IpUtils turns the int address into a string; a null or empty string counts as
                // failure below.
                ipStr = IpUtils.toIp(ip.intValue());
            }
            if (port != null) {
                // The decoded port is an index into PORTS, e.g. 1 selects 29736.
                portInt = PinCodeParser.PORTS[port.intValue()];
            }
            // A missing key leaves ipStr null or portInt at -1, and either one is reported as a
            // failure.
            if (TextUtils.isEmpty(ipStr) || portInt == -1) {
                this.listener.notifyResult(this.ignoreOldResult, false);
                return null;
            } else {
                // A decoded address counts only once a TCP connect to it succeeds within 3000 ms.
                int parseResult = PinCodeParser.this.tryConnect(ipStr, portInt);
                if (parseResult == PinCodeParser.RESULT_SUCCESS) {
                    // Reports the same address and port that were probed, with the flag for the
                    // new path.
                    this.listener.onSuccess(IpUtils.toIp(ip.intValue()), PinCodeParser.PORTS[port.intValue()], false);
                    return null;
                } else if (parseResult == PinCodeParser.RESULT_TIMEOUT) {
                    this.listener.notifyResult(this.ignoreOldResult, false);
                    return null;
                } else {
                    this.listener.notifyResult(this.ignoreOldResult, false);
                    return null;
                }
            }
        }

        @Override
        public void onPostExecute(Map<String, Integer> result) {
        }

        @Override
        public void onError(Throwable t) {
            super.onError(t);
            // A thrown error still counts as this path's failure, so the pair tracked by
            // notifyResult can complete.
            this.listener.notifyResult(this.ignoreOldResult, false);
        }
    }

    /**
     * Follows the same flow as NativeParseTask, but decodes with PINManager.parsePin, which also
     * gets the local IP, and reports with isOldWay set to true.
     */
    private class SdkParseTask extends TaskExecutor.BackgroundTask<Map<String, Integer>> {
        private boolean ignoreNewResult = false;
        private ResultListener listener;
        private int localIp;
        private String pinCode;

        public SdkParseTask(String pinCode, int localIp, boolean ignoreNewResult, ResultListener listener) {
            this.pinCode = pinCode;
            this.localIp = localIp;
            this.ignoreNewResult = ignoreNewResult;
            this.listener = listener;
            Log.d(PinCodeParser.TAG, "ignoreNewResult: " + ignoreNewResult);
            PINManager.setLongPinEnabled(pinCode.length() > 6);
        }

        @Override
        public Map<String, Integer> doInBackground() {
            String ipStr = null;
            // There is no -1 check on this path: only a missing key, an empty IP string or a
            // failed connect leads to failure.
            Map<String, Integer> result = PINManager.parsePin(this.pinCode, this.localIp);
            Integer ip = result.get(PinCodeParser.KEY_IP);
            Integer port = result.get(PinCodeParser.KEY_PORT);
            int portInt = -1;
            if (ip != null) {
                ipStr = IpUtils.toIp(ip.intValue());
            }
            if (port != null) {
                portInt = PinCodeParser.PORTS[port.intValue()];
            }
            if (TextUtils.isEmpty(ipStr) || portInt == -1) {
                this.listener.notifyResult(this.ignoreNewResult, true);
                return null;
            } else {
                int parseResult = PinCodeParser.this.tryConnect(ipStr, portInt);
                if (parseResult == PinCodeParser.RESULT_SUCCESS) {
                    // Reports the probed address and port, with the flag for the SDK path.
                    this.listener.onSuccess(IpUtils.toIp(ip.intValue()), PinCodeParser.PORTS[port.intValue()], true);
                    return null;
                } else if (parseResult == PinCodeParser.RESULT_TIMEOUT) {
                    this.listener.notifyResult(this.ignoreNewResult, true);
                    return null;
                } else {
                    this.listener.notifyResult(this.ignoreNewResult, true);
                    return null;
                }
            }
        }

        @Override
        public void onPostExecute(Map<String, Integer> map) {
        }

        @Override
        public void onError(Throwable t) {
            super.onError(t);
            // A thrown error is reported as the SDK path's failure, just as in NativeParseTask.
            this.listener.notifyResult(this.ignoreNewResult, true);
        }
    }
}
