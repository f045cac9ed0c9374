/*
 * Keeps the client's view of connected devices and their functions, and turns protocol messages
 * into ActionBus events. isValidMessage rebuilds the device list from a granted message. onMessage
 * then merges each report into that list, drops a device when it disconnects, and refreshes a
 * per-identity list of pending functions (state 1). The device list and the pending lists are
 * shared state, and the pending total decides when a check request is posted. grant builds a reply
 * message for a device, while buildKey and its helpers map numeric codes to localized strings.
 */
package com.renvivex.swstclient.module.device.manager;

import android.content.Context;
import android.os.SystemClock;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.renvivex.easiair.protocol.Message;
import com.renvivex.easiair.protocol.connect.BaseGranted;
import com.renvivex.easiair.protocol.connect.Function;
import com.renvivex.easiair.protocol.connect.GrantedRequest;
import com.renvivex.easiair.protocol.connect.ReportRequest;
import com.renvivex.log.loglib.XlogManager;
import com.renvivex.swstclient.module.base.api.device.IDeviceManager;
import com.renvivex.swstclient.module.base.component.ActionBus;
import com.renvivex.swstclient.module.base.component.action.ConnectServerAction;
import com.renvivex.swstclient.module.base.component.action.DeviceAction;
import com.renvivex.swstclient.module.base.component.action.NotificationLogic;
import com.renvivex.swstclient.module.base.util.DeviceUtils;

import com.renvivex.infocus.client.R;
import app.services.ServiceLocator;
import app.device.session.DeviceInfo;
import app.device.session.FunctionList;
import app.device.session.ConnectionInfo;
import app.devicemodel.DeviceConnection;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@Route(path = "/device/deviceManager")
public class DeviceManager implements IDeviceManager {
	/**
	 * Defaults to 6 until selectDevice sets it. getLimit returns this value.
	 */
	private int limit = 6;
	/**
	 * Only removeDevice(int) sets this; getCount and isCountFull read it.
	 */
	private int count;
	/**
	 * One FunctionList per identity, holding functions reported in state 1; its total size drives
	 * sendCheckRequest and notifyNewRequest.
	 */
	private List<FunctionList> identityFunctions = new CopyOnWriteArrayList<>();
	/**
	 * Copy-on-write, so the loops here iterate a snapshot even while entries are added or removed.
	 */
	private List<DeviceConnection> devices = new CopyOnWriteArrayList<>();
	private StateComparator comparator = new StateComparator();

	@Override
	public void init(Context context) {
	}

	/**
	 * True as soon as any device with retry count 9 has a function in state 3; a null or empty
	 * list gives false.
	 */
	private boolean hasWaitingFunction() {
		List<DeviceConnection> deviceConnections = this.devices;
		if (deviceConnections != null && !deviceConnections.isEmpty()) {
			for (DeviceConnection device : this.devices) {
				if (device.getRetryCount() == 9) {
					List<Function> functions = device.getFunctions();
					if (functions != null && !functions.isEmpty()) {
						for (Function function : functions) {
							if (function.getState() == 3) {
								return true;
							}
						}
					}
				}
			}
		}
		return false;
	}

	/**
	 * Exact equality, so a count above the limit does not count as full.
	 */
	private boolean isCountFull() {
		return count == limit;
	}

	private boolean isSpecialType(BaseGranted message) {
		return message.getType() == 8;
	}

	private boolean isDesktopType(BaseGranted message) {
		return (message.getType() == 2)
				|| (message.getType() == 7);
	}

	/**
	 * Compares the name, then the function count, then the type and state of one representative
	 * function. Example: two functions [type 8, type 4] on each side pick the type 8 one when
	 * connected and the type 4 one otherwise. If both have zero functions, a matching name is
	 * enough.
	 */
	private boolean isSameDevice(DeviceConnection device, DeviceConnection serverInfo, boolean isConnected) {
		boolean result = device.getDeviceName().equals(serverInfo.getDeviceName());

		if (result) {
			result = device.getFunctions().size() == serverInfo.getFunctions().size();
		}

		if (result) {
			int size = device.getFunctions().size();
			if (size == 1) {
				result = isSameFunction(device.getFunctions().get(0), serverInfo.getFunctions().get(0));
			} else if (size != 0) {
				Function deviceFunction;
				Function serverFunction;
				if (isConnected) {
					/**
					 * 已连接状态
					 */
					deviceFunction = pickPrimaryFunction(device.getFunctions());
					serverFunction = pickPrimaryFunction(serverInfo.getFunctions());
				} else {
					deviceFunction = selectFunction(device.getFunctions());
					serverFunction = selectFunction(serverInfo.getFunctions());
				}
				result = isSameFunction(deviceFunction, serverFunction);
			}
		}

		return result;
	}

	/**
	 * Needs at least two entries; returns the first if its type is 8, else the second, the reverse
	 * of selectFunction.
	 */
	private Function pickPrimaryFunction(List<Function> functions) {
		Function mirror = functions.get(0);
		Function desktop = functions.get(1);
		return mirror.getType() == 8 ? mirror : desktop;
	}

	private boolean isSameFunction(Function funcX, Function funcY) {
		return funcX.getType() == funcY.getType() && funcX.getState() == funcY.getState();
	}

	/**
	 * Compares priority ranks from getStatePriority, not raw state values.
	 */
	private boolean isStateLower(Function funcX, Function funcY) {
		return getStatePriority(funcX.getState()) < getStatePriority(funcY.getState());
	}

	private boolean isStateLowerOrEqual(Function funcX, Function funcY) {
		return getStatePriority(funcX.getState()) <= getStatePriority(funcY.getState());
	}

	/**
	 * Example: states 3 and 9 both rank 2, so neither is lower than the other; states 0, 5 and
	 * anything else unlisted rank 3.
	 */
	public static int getStatePriority(int state) {
		switch (state) {
			case 1: {
				return 0;
			}
			case 2: {
				return 1;
			}
			case 3:
			case 9: {
				return 2;
			}
			default: {
				return 3;
			}
		}
	}

	private boolean isActiveState(Function func) {
		return func.getState() != 5 && func.getState() != 8;
	}

	/**
	 * State 4 counts as abnormal here, but for single-function devices handleConnectedReport
	 * stores it as 1 before this test runs.
	 */
	private boolean isAbnormalState(Function func) {
		return func.getState() == 0
				|| func.getState() == 4
				|| func.getState() == 6
				|| func.getState() == 7;
	}

	@Override
	public boolean isReady() {
		// True when no pending function lists remain, including when the field is null.
		return this.identityFunctions == null || this.identityFunctions.isEmpty();
	}

	@Override
	public boolean isValidMessage(Message message) {
		// The list is cleared before the grant check, so a denied message leaves no devices; a
		// non-GrantedRequest message fails the cast.
		devices.clear();
		GrantedRequest grantedMessage = (GrantedRequest) message;
		if (grantedMessage.isGranted()) {
			BaseGranted[] grantedMessages = grantedMessage.getDevices();
			// Iteration runs backwards, so the last entry gets start time 0 and the first gets
			// length-1. With three entries, index 0 gets 2, and the comparator's descending start
			// time sorts it first among equals.
			long basTime = 0;

			/*反向遍历*/
			for (int index = grantedMessages.length - 1;
				 index >= 0; index --) {
				DeviceConnection device = createDevice(grantedMessages[index]);
				addDeviceAt(device, grantedMessages[index], basTime);
				basTime++;
			}
			return true;
		}
		return false;
	}

	@Override
	public void selectDevice(int limit) {
		this.limit = limit;
	}

	@Override
	public String getDeviceId() {

		// Returns the token of the first device, in list order, that isGranted and whose selected
		// function is in state 3; returns null if there is none.
		for (int i = 0; i < this.devices.size(); ++i) {
			final DeviceConnection device = this.devices.get(i);
			if (false == isGranted(device)) {
				continue;
			}
			Function func = selectFunction(device.getFunctions());
			if (3 == func.getState()) {
				return this.devices.get(i).getToken();
			}
		}
		return null;

	}

	@Override
	public String getDeviceName(DeviceConnection device) {
		// Only devices with retry count 9 get a message; a waiting function takes precedence over
		// a full count, and the limit is formatted into the full message.
		if ((device != null)
				&& (devices != null)
				&& (!devices.isEmpty())
				&& (device.getRetryCount() == 9)) {
			if (hasWaitingFunction()) {
				return ServiceLocator.app().getContext().getString(R.string.waiting_function_message);
			} else if (isCountFull()) {
				return ServiceLocator.app().getContext().getString(R.string.device_full_message, limit);
			}
		}
		return null;
	}

	@Override
	public int getCount() {
		return this.count;
	}

	@Override
	public void removeDevice(int count) {
		// Only records the count; the String overload is what removes a device from the list.
		this.count = count;
	}

	@Override
	public void onMessage(Message message) {
		ReportRequest reportRequest = (ReportRequest) message;

		// A connected report updates the device, posts abnormal-state messages, then refreshes the
		// pending lists, in that order.
		if (reportRequest.isConnected()) {
			handleConnectedReport(reportRequest);
			showStateMessages(reportRequest);
			handleGranted(reportRequest);
		} else {
			// The device is looked up before removal so it can still be attached to the disconnect
			// and clear-notification events.
			DeviceConnection device = findDevice(reportRequest);
			removeDevice(reportRequest.getIdentity());
			removeIdentity(reportRequest.getIdentity());
			if (device != null) {
				ConnectServerAction<DeviceConnection> action =
						new ConnectServerAction<>("ConnectServerLogic.action_client_disconnect");
				action.setExtra(device);
				ActionBus.getInstance().postEvent(action);

				NotificationLogic notificationLogic =
						new NotificationLogic("NotificationLogic.action_clear_notification_with_identity");
				notificationLogic.setDesc(device.getDeviceName());
				ActionBus.getInstance().postEvent(notificationLogic);
			}
		}

		// Runs after both branches, so a check request follows any report that leaves no pending
		// functions.
		sendCheckRequest();
	}

	private void handleConnectedReport(ReportRequest reportRequest) {
		// Unknown devices are created. A known device whose report has no functions has its fields
		// refreshed. Otherwise the merge depends on whether 0, 1, or 2 or more functions are
		// stored.
		DeviceConnection existDevice = findDevice(reportRequest);
		if (existDevice == null) {
			DeviceConnection device = createDevice(reportRequest);
			addDevice(device, reportRequest);
		} else {
			if (!hasFunctions(reportRequest)) {
				fillDevice(existDevice, reportRequest);
			} else {
				List<Function> functions = existDevice.getFunctions();
				// Only the first reported function can change the connected flag.
				updateScreenState(existDevice, reportRequest.getFunctions()[0]);

				// With nothing stored, each non-abnormal reported function is set as default, and
				// any active one resets the start time.
				if (functions.size() == 0) {
					for (Function func : reportRequest.getFunctions()) {
						if (false == isAbnormalState(func)) {
							/*正常状态*/
							existDevice.setDefaultFunction(func);
						}
						if (isActiveState(func)) {
							existDevice.setStartTime(SystemClock.elapsedRealtime());
						}
					}
				} else if (functions.size() == 1) {
					Function oldFunc = functions.get(0);
					for (Function func : reportRequest.getFunctions()) {
						if (func.getType() == oldFunc.getType()) {
							// A reported state 4 for the matching type is stored as 1, so the
							// abnormal check below only fires for 0, 6 or 7.
							if (4 == func.getState()) {
								oldFunc.setState(1);
							} else {
								oldFunc.setState(func.getState());
							}

							existDevice.addFunction(oldFunc);
							if (isActiveState(oldFunc)) {
								existDevice.setStartTime(SystemClock.elapsedRealtime());
							}
							/**
							 * 这块代码补充了当状态变为异常状态时断开连接
							 */
							if (isAbnormalState(oldFunc)) {
								disconnectRemoteDesktop(existDevice, oldFunc);
							}
						} else {
							// A function of another type becomes the default unless it is
							// abnormal, and the start time is reset either way.
							if (!isAbnormalState(func)) {
								existDevice.setDefaultFunction(func);
							}
							existDevice.setStartTime(SystemClock.elapsedRealtime());
						}
					}
				} else {
					// With two or more stored, only the first reported function is used; if its
					// type matches neither of the first two stored functions, nothing changes.
					Function curFunc = reportRequest.getFunctions()[0];
					Function mirror = functions.get(0);
					Function desktop = functions.get(1);
					if (curFunc.getType() == mirror.getType()) {
						updateFunctionState(existDevice, mirror, desktop, curFunc);
					} else if (curFunc.getType() == desktop.getType()) {
						updateFunctionState(existDevice, desktop, mirror, curFunc);
					}
				}
			}
		}
	}

	/**
	 * Priority is compared before the state is overwritten. Example: func in state 1 (rank 0) and
	 * anotherFunc in state 3 (rank 2) resets the start time. If the new state is 2 (rank 1), that
	 * is not above rank 2, so func is added.
	 */
	private void updateFunctionState(DeviceConnection device, Function func,
									 Function anotherFunc, Function curFunc) {
		if (isStateLower(func, anotherFunc)) {
			/* 最新状态优先级较高,更新连接时间 */
			device.setStartTime(SystemClock.elapsedRealtime());

		}

		func.setState(curFunc.getState());
		if (isAbnormalState(func)) {
			/**
			 * 这块代码补充了当状态变为异常状态时断开连接
			 */
			disconnectRemoteDesktop(device, func);
		} else {
			if (isStateLowerOrEqual(func, anotherFunc)) {
				/* 添加最新状态至列表 */
				device.addFunction(func);
			}
		}
	}

	@Override
	public boolean isGranted(DeviceConnection device) {
		// Checks the selected function's type; an empty list yields a fresh Function with its
		// default type.
		Function function = selectFunction(device.getFunctions());
		return 4 == function.getType() || 3 == function.getType();
	}

	/**
	 * Only type 3 functions change the connected flag, and only state 3 sets it true.
	 */
	private void updateScreenState(DeviceConnection device, Function function) {
		if (function.getType() == 3) {
			device.setConnected(function.getState() == 3);
		}
	}

	/**
	 * Copies the same fields that createDevice sets, leaving the device's functions untouched.
	 */
	private void fillDevice(DeviceConnection exist, ReportRequest reportRequest) {
		exist.setToken(reportRequest.getIdentity());
		exist.setDeviceName(reportRequest.getName());
		exist.setTimeout(reportRequest.getType());
		exist.setPort(reportRequest.getProtoVersion());
		exist.setSessionId(reportRequest.getDeviceVersion());
		exist.setStartTime(SystemClock.elapsedRealtime());
		exist.setState(3);
	}

	/**
	 * Linear scan returning the first device whose stored device name equals the report's
	 * identity.
	 */
	private DeviceConnection findDevice(ReportRequest request) {
		for (int i = 0; i < devices.size(); i++) {
			DeviceConnection device = devices.get(i);
			if (device.getDeviceName().equals(request.getIdentity())) {
				return device;
			}
		}
		return null;
	}

	/**
	 * Functions in state 4 are skipped entirely; a list left empty after removal is dropped.
	 */
	private void removeFunction(String identity, Function func) {
		for (int i = 0; i < identityFunctions.size(); i++) {
			if (func.getState() == 4) {
				continue;
			}
			FunctionList functionList = identityFunctions.get(i);
			if (identity.equals(functionList.getName())) {
				functionList.removeByType(func);
				if (functionList.size() == 0) {
					identityFunctions.remove(i);
				}
			}
		}
	}

	/**
	 * 连接异常的情势下则断开连接
	 */
	private void disconnectRemoteDesktop(DeviceConnection device, Function oldFunc) {
		// The function is recorded as current for every call, but the disconnect event is posted
		// only for type 4, with the connected flag cleared before posting.
		device.setCurrentFunction(oldFunc);
		if (4 == oldFunc.getType()) {
			//仅当为远程桌面异常状态下才进行断开连接
			ConnectServerAction<DeviceConnection> action =
					new ConnectServerAction<>("ConnectServerLogic.action_client_remote_desktop_disconnect");
			action.setExtra(device);
			device.setConnected(false);
			ActionBus.getInstance().postEvent(action);
		}
	}

	private void removeDevice(String identity) {
		for (int i = 0; i < devices.size(); i++) {
			DeviceConnection device = devices.get(i);
			if (identity.equals(device.getDeviceName())) {
				this.devices.remove(device);
				break;
			}
		}
	}

	/**
	 * Removes only the first list whose name matches the identity.
	 */
	private void removeIdentity(String identity) {
		for (int i = 0; i < identityFunctions.size(); i++) {
			FunctionList functionList = identityFunctions.get(i);
			if (identity.equals(functionList.getName())) {
				identityFunctions.remove(i);
				break;
			}
		}
	}

	private void removeGranted(BaseGranted message) {
		// A message with functions removes them one by one; a message without functions drops the
		// identity's whole list.
		if (hasFunctions(message)) {
			for (Function f : message.getFunctions()) {
				removeFunction(message.getIdentity(), f);
			}
		} else {
			removeIdentity(message.getIdentity());
		}
	}

	private boolean hasFunctions(BaseGranted message) {
		return message.getFunctions() != null && message.getFunctions().length > 0;
	}

	@Override
	public boolean setGranted(DeviceConnection device, boolean isConnected) {

		// True if any stored device matches under isSameDevice.
		for (int i = 0; i < devices.size(); i++) {
			if (isSameDevice(devices.get(i), device, isConnected)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public BaseGranted grant(DeviceConnection device,
							 int timeout, boolean isConnected) {
		// The reply always carries exactly one function, and its message type comes from the
		// device's retry count.
		BaseGranted message = new BaseGranted();
		Function[] functions = new Function[1];
		message.setIdentity(device.getDeviceName());
		message.setName(device.getToken());
		message.setType(device.getRetryCount());
		message.setProtoVersion(device.getErrorCode());
		Function curFunction;
		if (device.getFunctions().size() > 0) {
			if (isConnected) {
				/**
				 * 已连接状态
				 */
				curFunction = pickPrimaryFunction(device.getFunctions());
			} else {
				curFunction = selectFunction(device.getFunctions());
			}
		} else {
			// A device without functions feeds a fresh Function's default state into indexOf.
			curFunction = new Function();
		}
		Function function = new Function();
		// Example: current state 0 maps to 16, and the type then comes from the message type (2 or
		// 7 gives 5, 8 gives 10, else 6). Current state 1 with timeout 0 maps to 17 and copies the
		// current type.
		function.setState(indexOf(curFunction.getState(), timeout));
		if (function.getState() == 16) {
			if (isDesktopType(message)) {
				function.setType(5);
			} else if (isSpecialType(message)) {
				function.setType(10);
			} else {
				function.setType(6);
			}
		} else {
			function.setType(curFunction.getType());
		}
		functions[0] = function;
		message.setFunctions(functions);
		return message;
	}

	private void addDevice(DeviceConnection device, BaseGranted request) {
		// Every reported function is set as default in order, and type 3 functions also set the
		// connected flag.
		if (hasFunctions(request)) {
			for (Function func : request.getFunctions()) {
				device.setDefaultFunction(func);
				updateScreenState(device, func);
			}
		}
		this.devices.add(device);
	}

	private void addDeviceAt(DeviceConnection device, BaseGranted request, long basTime) {
		// createDevice already set the current time, so this override keeps the grant order;
		// addDevice does not touch the start time.
		device.setStartTime(basTime);
		addDevice(device, request);
	}

	/**
	 * Every new device starts in state 3 with the current elapsed time.
	 */
	private DeviceConnection createDevice(BaseGranted message) {
		DeviceConnection device = new DeviceInfo();
		device.setToken(message.getIdentity());
		device.setDeviceName(message.getName());
		device.setTimeout(message.getType());
		device.setPort(message.getProtoVersion());
		device.setSessionId(message.getDeviceVersion());
		device.setStartTime(SystemClock.elapsedRealtime());
		device.setState(3);
		return device;
	}

	@Override
	public Function selectFunction(List<Function> functions) {
		// An empty list returns a new, unstored Function. For two or more, the second is chosen
		// when the first has type 8, otherwise the first.
		if (functions.size() == 0) {
			return new Function();
		} else if (functions.size() == 1) {
			return functions.get(0);
		} else {
			Function mirror = functions.get(0);
			Function desktop = functions.get(1);
			return mirror.getType() == 8
					? desktop : mirror;
		}
	}

	@Override
	public void clear() {
		// count and limit are not reset here.
		devices.clear();
		identityFunctions.clear();
	}

	@Override
	public String buildKey(int type, int param, int deviceType) {
		// Each type picks a text family; unlisted types give an empty string, as do params other
		// than 1 and 3 (and 2 for errors).
		switch (type) {
			case 3:
				return getStateText(param);
			case 4:
				return getMirrorHitText(param, deviceType);
			case 5:
			case 6:
			case 10:
			case 12:
			case 13:
			case 14:
			case 15:
				return getErrorText(param);
			case 7:
				return getFunctionText(param);
			case 8:
				return getActionText(param);
			case 9:
				return getPromptText(param);
			case 11:
				return getHintText(param);
			default:
				return "";
		}
	}

	private String getFunctionText(int function) {
		String value = "";
		switch (function) {
			case 1: {
				value = ServiceLocator.app().getContext().getString(R.string.function_text_1);
				break;
			}
			case 3: {
				value = ServiceLocator.app().getContext().getString(R.string.function_text_3);
				break;
			}
			default: {
				break;
			}
		}
		return value;
	}

	private String getPromptText(int function) {
		String value = "";
		switch (function) {
			case 1: {
				value = ServiceLocator.app().getContext().getString(R.string.prompt_text_1);
				break;
			}
			case 3: {
				value = ServiceLocator.app().getContext().getString(R.string.prompt_text_3);
				break;
			}
			default:
		}
		return value;
	}

	private String getErrorText(int function) {
		String value = "";
		switch (function) {
			case 1: {
				value = ServiceLocator.app().getContext().getString(R.string.error_text_1);
				break;
			}
			case 2: {
				value = ServiceLocator.app().getContext().getString(R.string.error_text_2);
				break;
			}
			case 3: {
				value = ServiceLocator.app().getContext().getString(R.string.error_text_3);
				break;
			}
			default: {
				break;
			}
		}
		return value;
	}

	private String getMirrorHitText(int function, int deviceType) {
		XlogManager.debug("DEBUG","getMirrorHit---deviceType: "+deviceType);
		String value = "";
		switch (function) {
			case 1: {
				// Device type 13 selects its own string variant for both params.
				value = ServiceLocator.app().getContext().getString(deviceType == 13 ?
						R.string.mirror_hit_text_1_device_13 : R.string.mirror_hit_text_1);
				break;
			}
			case 3: {
				value = ServiceLocator.app().getContext().getString(deviceType == 13 ?
						R.string.mirror_hit_text_3_device_13 : R.string.mirror_hit_text_3);
				break;
			}
			default:
		}
		return value;
	}

	private String getActionText(int function) {
		String value = "";
		switch (function) {
			case 1: {
				value = ServiceLocator.app().getContext().getString(R.string.action_text_1);
				break;
			}
			case 3: {
				value = ServiceLocator.app().getContext().getString(R.string.action_text_3);
				break;
			}
			default:
		}
		return value;
	}

	private String getHintText(int function) {
		String value = "";
		switch (function) {
			case 1: {
				value = ServiceLocator.app().getContext().getString(R.string.hint_text_1);
				break;
			}
			case 3: {
				value = ServiceLocator.app().getContext().getString(R.string.hint_text_3);
				break;
			}
			default:
		}
		return value;
	}

	private String getStateText(int function) {
		String value = "";
		switch (function) {
			case 1: {
				value = ServiceLocator.app().getContext().getString(R.string.state_text_1);
				break;
			}
			case 3: {
				value = ServiceLocator.app().getContext().getString(R.string.state_text_3);
				break;
			}
			default:
		}
		return value;
	}

	private String getDefaultText() {
		return ServiceLocator.app().getContext().getString(R.string.default_text);
	}

	@Override
	public int getLimit() {
		return this.limit;
	}

	@Override
	public boolean isFlexibleSupported(DeviceConnection device) {
		// getErrorCode holds the client's protocol version (createDevice stores it through
		// setPort); older clients cannot be asked to share, see DeviceListActivity.isControlAllowed.
		return device.getErrorCode() >= 5;
	}

	/**
	 * Posts a check request with true only when no pending functions remain across all identities.
	 */
	private void sendCheckRequest() {
		if (getTotalCount() != 0) {
			return;
		}

		DeviceAction<Boolean> deviceAction = new DeviceAction<>("DeviceLogic.action_check_request");
		deviceAction.setExtra(true);
		ActionBus.getInstance().postEvent(deviceAction);
	}

	private void showStateMessages(BaseGranted message) {
		// One event per function whose state is listed; state 7 posts two events, and the state 4
		// text uses the limit read through ServiceLocator.device().
		if (hasFunctions(message)) {
			Function[] functions = message.getFunctions();
			for (Function function : functions) {
				int code = function.getState();
				switch (code) {
					case 4: {
						showAbnormalMessage(ServiceLocator.app().getContext().getString(R.string.function_limit_message,
							ServiceLocator.device().getLimit()));
						break;
					}
					case 6: {
						showAbnormalState(R.string.state_6_message);
						break;
					}
					case 7: {
						showAbnormalState(R.string.state_7_message);
						showAbnormalMessage(ServiceLocator.app().getContext().getString(R.string.state_7_title) + "，" + ServiceLocator.app().getContext().getString(R.string.state_7_message));
						break;
					}
					case 8: {
						showAbnormalState(R.string.state_8_message);
						break;
					}
					default: {
						break;
					}
				}
			}
		}
	}

	/**
	 * Resolves a string resource, then posts it under the same action name that
	 * showAbnormalMessage uses.
	 */
	private void showAbnormalState(int stringRes) {
		DeviceAction<String> action = new DeviceAction<>("DeviceLogic.action_state_abnormal");
		action.setDesc(ServiceLocator.app().getContext().getString(stringRes));
		ActionBus.getInstance().postEvent(action);
	}

	private void showAbnormalMessage(String message) {
		DeviceAction<String> action = new DeviceAction<>("DeviceLogic.action_state_abnormal");
		action.setDesc(message);
		ActionBus.getInstance().postEvent(action);
	}

	@Override
	public int indexOf(int context, int code) {
		switch (context) {
			case 0:
			case 4:
			case 6: {
				return 16;
			}
			case 1: {
				if (code == 0) {
					return 17;
				}
				return 18;
			}
			case 3: {
				return 19;
			}
			default:
				return 0;
		}
	}

	/**
	 * Sorts by ascending state, then by descending version, then by descending start time.
	 * Example: with equal state and version, start time 2 sorts before 0.
	 */
	private static class StateComparator implements Comparator<DeviceConnection> {
		@Override
		public int compare(DeviceConnection o1, DeviceConnection o2) {
			int result = o1.getState() - o2.getState();
			if (result != 0) {
				return result;
			}
			result = o1.getVersion() - o2.getVersion();
			if (result != 0) {
				return -result;
			}
			return Long.compare(o2.getStartTime(), o1.getStartTime());
		}
	}

	@Override
	public List<DeviceConnection> getDevices() {
		// Sorts a copy, so callers never reorder the stored list.
		List<DeviceConnection> deviceWrappers = new ArrayList<DeviceConnection>(devices);
		Collections.sort(deviceWrappers, this.comparator);
		return deviceWrappers;
	}

	private int getTotalCount() {
		int totalCount = 0;
		for (int i = 0; i < identityFunctions.size(); i++) {
			totalCount += identityFunctions.get(i).size();
		}
		return totalCount;
	}

	/**
	 * Only the first function is examined. A pending one posts a new-request event followed by a
	 * check request with false; an abnormal or state 3 one clears notifications 1 and 2 instead.
	 */
	private void notifyNewRequest(BaseGranted request) {
		if (hasFunctions(request)) {
			Function curFunction = request.getFunctions()[0];
			if (isPending(curFunction)) {
				int totalCount = getTotalCount();
				// When more than one function is pending in total, only the count is sent.
				// Otherwise the details of this request are sent.
				// DeviceLogic reads timeout, retry count and port as the function type, state and
				// device type of buildKey.
				ConnectionInfo requestInfo = totalCount > 1 ? new ConnectionInfo(totalCount)
						: new ConnectionInfo(request.getName(), request.getType(), curFunction.getState(), curFunction.getType());

				DeviceAction<ConnectionInfo> action = new DeviceAction<>("DeviceLogic.action_new_request", requestInfo);
				action.setDesc(request.getIdentity());
				ActionBus.getInstance().postEvent(action);

				DeviceAction<Boolean> deviceAction = new DeviceAction<>("DeviceLogic.action_check_request");
				deviceAction.setExtra(false);
				ActionBus.getInstance().postEvent(deviceAction);
			} else if (isAbnormalState(curFunction) || curFunction.getState() == 3) {
				DeviceUtils.clearNotificationOutside(1);
				DeviceUtils.clearNotificationInside(2);
			}
		}
	}

	/**
	 * Appends to the identity's existing list or creates one; duplicate functions are not checked.
	 */
	private void addFunction(String identity, Function function) {
		for (int i = 0; i < identityFunctions.size(); i++) {
			FunctionList functionList = identityFunctions.get(i);
			if (identity.equals(functionList.getName())) {
				functionList.add(function);
				return;
			}
		}
		FunctionList functionList = new FunctionList();
		functionList.setName(identity);
		functionList.add(function);
		identityFunctions.add(functionList);
	}

	/**
	 * Only functions in state 1 are recorded.
	 */
	private void addPendingFunctions(BaseGranted message) {
		String identity = message.getIdentity();
		if (hasFunctions(message)) {
			for (Function f : message.getFunctions()) {
				if (isPending(f)) {
					addFunction(identity, f);
				}
			}
		}
	}

	private void handleGranted(BaseGranted request) {
		// Old entries are removed before pending ones are added, so notifyNewRequest sees the
		// total after this report.
		removeGranted(request);
		addPendingFunctions(request);
		notifyNewRequest(request);
	}

	private boolean isPending(Function function) {
		return function.getState() == 1;
	}

}
