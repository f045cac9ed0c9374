/*
 * Lists devices reported by a DiscoverManager and starts a connection when one is tapped. The
 * found and lost callbacks change the shared devices list, re-sort it and refresh both the adapter
 * and the empty view. A tapped device without a password connects at once; one with a password
 * opens a PIN dialog whose input is hashed and compared before the ConnectListener is called. The
 * PIN dialog and its views exist only while the dialog is up and are nulled on dismiss.
 */
package com.renvivex.swstclient.view;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renvivex.commons.utils.MD5Utils;
import com.renvivex.infocus.client.R;
import com.renvivex.log.loglib.XlogManager;
import com.renvivex.swstclient.ClientSettings;
import com.renvivex.swstclient.discover.DeviceListAdapter;
import com.renvivex.swstclient.discover.DiscoverManager;
import com.renvivex.swstclient.discover.DiscoverManagerFactory;
import com.renvivex.swstclient.discover.data.ServerInfo;
import com.renvivex.swstclient.discover.DeviceInfo;
import com.renvivex.swstclient.module.base.util.DeviceUtils;
import com.renvivex.swstclient.module.base.view.CustomDialog;
import com.renvivex.swstclient.module.res.view.pinview.PinView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DiscoverView extends RelativeLayout {
   private static final String TAG = "DiscoverView";

   private RecyclerView deviceList;
   private DeviceListAdapter adapter;
   private ImageView emptyView;
    private DiscoverManager discoverService;
   private ConnectListener connectListener;
   /**
    * The same list instance is handed to the adapter, so changes made here appear after
    * notifyDataSetChanged.
    */
   private List<DeviceInfo> devices = new ArrayList<>();
   /**
    * Last tapped device; read later by verifyPin and showPinDialog.
    */
   private DeviceInfo selectedInfo;

   /**
    * Puts devices that have a cached ServerInfo first, newest connectTime first, and sorts the
    * rest by service name. For example, cached A at 200 and cached B at 100 with uncached "x" and
    * "b" sort as A, B, b, x.
    */
   private Comparator<DeviceInfo> deviceComparator = new Comparator<DeviceInfo>() {
      @Override
      public int compare(DeviceInfo s1, DeviceInfo s2) {
         ServerInfo s1Info = adapter.findCachedDevice(s1.getId());
         ServerInfo s2Info = adapter.findCachedDevice(s2.getId());

         if (s1Info != null && s2Info != null) {
            return Long.compare(s2Info.connectTime, s1Info.connectTime);
         } else if (s2Info != null) {
            return 1;
         } else if (s1Info != null) {
            return -1;
         } else {
            return s1.getServiceName().compareTo(s2.getServiceName());
         }
      }
   };

   public DiscoverView(Context context) {
      super(context);
      init(context);
   }

   /**
    * For a device with no password it connects right away and stores an empty connection password,
    * but only when a listener is set; otherwise it asks for a PIN.
    */
   private void onDeviceSelected(DeviceInfo info) {
      selectedInfo = info;
      if (TextUtils.isEmpty(info.getPassword())) {
         if (connectListener != null) {
            connectListener.onConnect(info.getHost(), info.getPort(), info.getProtocolVersion());
            ClientSettings.getInstance().setConnPassword("");
         }
      } else {
         showPinDialog();
      }
   }

   /**
    * Returns without acting if there is no listener, no selected device, or fewer typed characters
    * than the PinView's item count.
    */
   private void verifyPin(DialogInterface dialog) {
      if (connectListener == null) {
         XlogManager.debug(TAG, "mConnectListener == null, just return.");
         return;
      }

      if (selectedInfo == null) {
         XlogManager.error(TAG, "Error when check password, info null");
         return;
      }
      String password = selectedInfo.getPassword();
      int textLength = pinView.getText() != null ? pinView.getText().length() : 0;
      if (textLength < pinView.getItemCount()) {
         XlogManager.error(TAG, "Too short password");
         return;
      }
      // The lowercase MD5 hex of the PIN, cut to characters 8 through 23 (16 characters), must
      // exactly equal the device's password string.
      String codeMd5 = MD5Utils.toMd5(pinView.getText().toString()).toLowerCase().substring(8, 24);
      if (codeMd5.equals(password)) {
         connectListener.onConnect(selectedInfo.getHost(), selectedInfo.getPort(), selectedInfo.getProtocolVersion());
         ClientSettings.getInstance().setConnPassword(pinView.getText().toString());
         // The dialog closes only on a match; on a mismatch it stays open with the tip shown and
         // the line drawn red, because its buttons do not dismiss it.
         dialog.dismiss();
      } else {
         pinTipsView.setVisibility(View.VISIBLE);
         pinView.setLineColor(getResources().getColor(R.color.theme_red));
      }
   }

   private void sortAndUpdateEmptyView() {
      Collections.sort(DiscoverView.this.devices, deviceComparator);
      // The empty image is visible only when the list holds zero devices.
      emptyView.setVisibility(DiscoverView.this.devices.isEmpty() ? VISIBLE : GONE);
   }

   private void init(Context context) {
      // The manager and its callbacks are created first; the adapter and the empty view they use
      // are set up below.
      initDiscoveryListener(context);

      inflate(context, R.layout.discover_layout,this);
      emptyView = findViewById(R.id.discover_empty_view);
      deviceList = findViewById(R.id.discover_device_list);
      deviceList.setLayoutManager(new LinearLayoutManager(context));
      adapter = new DeviceListAdapter(devices);
      adapter.setOnDeviceClickListener(info -> {
         DiscoverView.this.onDeviceSelected(info);
      });
      deviceList.setAdapter(adapter);
   }

   private void  initDiscoveryListener(Context context) {
      discoverService = DiscoverManagerFactory.createManager(context);
      discoverService.setCallback(new DiscoverManager.DiscoverCallback() {
         @Override
         public void onServiceLost(DeviceInfo info) {
            XlogManager.debug(TAG, "onServiceLost:" + info);
            // Removal uses DeviceInfo equality; when no entry is equal, the list stays unchanged.
            devices.remove(info);
            sortAndUpdateEmptyView();
            adapter.notifyDataSetChanged();
         }

         @Override
         public void onServiceFound(DeviceInfo info) {
            XlogManager.debug(TAG, "onServiceFound:" + info);
            // There is no duplicate check, so a device reported twice is listed twice.
            devices.add(info);
            sortAndUpdateEmptyView();
            adapter.notifyDataSetChanged();
         }
      });
   }

   private PinView pinView;
   private TextView pinTipsView;
   private CustomDialog pinDialog;

   /**
    * Enter on key-down checks the PIN just as the confirm button does; every other key falls
    * through to the default handling.
    */
   private boolean onPinKey(View v, int keyCode, KeyEvent event) {
      if (event.getAction() == KeyEvent.ACTION_DOWN) {
         if (keyCode == KeyEvent.KEYCODE_ENTER) {
            verifyPin(pinDialog);
            return true;
         }
      }
      return false;
   }

   private static void cancelPin(DialogInterface di, int i) {
      di.dismiss();
   }

   private void confirmPin(DialogInterface di, int i) {
      verifyPin(di);
   }

   private void onPinDismiss(DialogInterface di) {
      // The text is cleared while pinDialog is still set, because this fires onTextChanged, which
      // calls pinDialog.
      pinView.setText("");
      // Dropping all three references makes the next showPinDialog inflate a new dialog.
      pinDialog = null;
      pinTipsView = null;
      pinView = null;
      toggleKeyboard();
   }

   private void showPinDialog() {
      if (pinDialog == null) {
         ViewGroup rootView = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.pin_view, null);
         pinTipsView = rootView.findViewById(R.id.pin_code_tips);
         pinView = rootView.findViewById(R.id.pin_code_view);
         pinView.setOnKeyListener((v, keyCode, event) -> onPinKey(v, keyCode, event));
         pinView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
               // Confirm is enabled only at exactly four characters; moving away from four also
               // hides a shown mismatch tip and restores the normal line color.
               pinDialog.setPositiveEnabled(s.length() == 4);
               if (pinTipsView.getVisibility() == View.VISIBLE && s.length() != 4) {
                  pinTipsView.setVisibility(View.GONE);
                  pinView.setLineColor(getResources().getColorStateList(R.color.pin_view_line));
               }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
         });

         pinDialog = new CustomDialog.Builder(getContext())
               .setTitle(getContext().getString(R.string.device_conn_pwd_title))
               .setCustomView(rootView)
               .setCancelable(true)
               .setDismissOnButtonClick(false)
               .setNegativeButton(R.string.cancel, (di, i) -> cancelPin(di, i))
               .setPositiveButton(R.string.confirm, (di, i) -> confirmPin(di, i))
               .setOnDismissListener(di -> onPinDismiss(di)).create();
      }
      pinDialog.show();

      pinView.requestFocus();
      boolean hasPassword = false;
      // A password cached for this device is pre-filled and confirm is enabled; without one,
      // confirm stays off until four characters are typed.
      ServerInfo server = adapter.findCachedDevice(selectedInfo.getId());
      if (server != null && !TextUtils.isEmpty(server.connectPassword)) {
         hasPassword = true;
      }
      if (hasPassword) {
         pinView.setText(server.connectPassword);
      }
      pinDialog.setPositiveEnabled(hasPassword);
      toggleKeyboard();
   }

   private void toggleKeyboard() {
      InputMethodManager imm = DeviceUtils.getInputMethodManagerInstance();
      // toggleSoftInput flips the keyboard state, so the calls on show and on dismiss work as a
      // pair.
      imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
   }

   public DiscoverView(Context context, AttributeSet attrs) {
      super(context, attrs);
      init(context);
   }

   public DiscoverView(Context context, AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
      init(context);
   }

   public boolean isDiscovering() {
      return discoverService.isDiscovering();
   }

   public void setConnectListener(ConnectListener connectListener) {
      this.connectListener = connectListener;
   }

   public void startDiscover() {
      discoverService.startDiscovery();
   }

   public void resetDevices() {
      // Stops discovery before clearing the list, and the adapter refresh is skipped when the
      // adapter is null.
      discoverService.stopDiscovery();
      devices.clear();
      sortAndUpdateEmptyView();
      if (adapter != null) {
         adapter.notifyDataSetChanged();
      }
   }

   public void refreshDevices() {
      adapter.observeCache();
   }

   public interface ConnectListener {
      void onConnect(String host, int port, String protocolVersion);
   }
}
