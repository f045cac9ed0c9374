/*
 * Exposes the device's audio controls (treble, bass, balance, volume, mute, surround, sonics,
 * sound mode, output type, line-out source and total-volume mode) through the AudioApi interface.
 * Each call builds a command object, sends it synchronously through the shared CommandDispatcher
 * and, for getters, converts the reply with ResponseUtil into an int, boolean or typed response
 * field. Output type and line-out calls are gated by DeviceUtils.isSupported. Volume-change
 * notification is the only stateful part: a stored listener plus registration of this object with
 * OsEventBus, which then calls the annotated OnEvent method.
 */
package com.renvivex.sdk;

import android.content.Context;

import com.renvivex.sdk.event.OSEvent;
import com.renvivex.sdk.eventbus.OnEventOfOS;
import com.renvivex.sdk.internal.command.audio.AudioPropertyType;
import com.renvivex.sdk.internal.command.audio.AudioSettingType;
import com.renvivex.sdk.internal.command.audio.CmdGetAudioProperty;
import com.renvivex.sdk.internal.command.audio.CmdGetAudioSetting;
import com.renvivex.sdk.internal.command.audio.CmdGetLineOutSource;
import com.renvivex.sdk.internal.command.audio.CmdGetSoundMode;
import com.renvivex.sdk.internal.command.audio.CmdGetSoundOutputType;
import com.renvivex.sdk.internal.command.audio.CmdGetTotalVolumeMode;
import com.renvivex.sdk.internal.command.audio.CmdIsMute;
import com.renvivex.sdk.internal.command.audio.CmdSetAudioProperty;
import com.renvivex.sdk.internal.command.audio.CmdSetAudioSetting;
import com.renvivex.sdk.internal.command.audio.CmdSetLineOutSource;
import com.renvivex.sdk.internal.command.audio.CmdSetMute;
import com.renvivex.sdk.internal.command.audio.CmdSetSoundMode;
import com.renvivex.sdk.internal.command.audio.CmdSetSoundOutputType;
import com.renvivex.sdk.internal.command.audio.CmdSetTotalVolumeMode;
import com.renvivex.sdk.internal.response.audio.RespGetLineOutSource;
import com.renvivex.sdk.internal.response.audio.RespGetSoundMode;
import com.renvivex.sdk.internal.response.audio.RespGetSoundOutputType;
import com.renvivex.sdk.internal.response.audio.RespGetTotalVolumeMode;
import com.renvivex.sdk.interfaces.AudioApi;
import com.renvivex.sdk.util.DeviceUtils;
import com.renvivex.sdk.util.ResponseUtil;

public class AudioControl implements AudioApi {
    /**
     * Written by setVolumeListener, cleared by removeVolumeListener and read by OnEvent; while it
     * is null, volume-change events reaching this object are dropped.
     */
    private VolumeChangeListener volumeListener;

    public static final AudioControl INSTANCE = new AudioControl();

    /**
     * Shared by the treble, balance, bass and volume getters; the reply is converted to an int by
     * ResponseUtil.toInt.
     */
    private int getAudioProperty(AudioPropertyType type) {
        return ResponseUtil.toInt(
                CommandDispatcher.getInstance().sendSync(new CmdGetAudioProperty(type)));
    }

    /**
     * Shared by the treble, balance, bass and volume setters; the returned boolean is the reply
     * converted by ResponseUtil.toBoolean.
     */
    private boolean setAudioProperty(AudioPropertyType type, int value) {
        return ResponseUtil.toBoolean(
                CommandDispatcher.getInstance().sendSync(new CmdSetAudioProperty(type, value)));
    }

    @Override
    public int getTreble() {
        return getAudioProperty(AudioPropertyType.TREBLE);
    }

    /**
     * The reply is discarded, so the caller cannot tell whether the change applied; isSonics reads
     * the setting back.
     */
    @Override
    public void setSonics(boolean useSonics) {
        CommandDispatcher.getInstance().sendSync(
                new CmdSetAudioSetting(AudioSettingType.SONICS, useSonics));
    }

    @Override
    public SoundMode getSoundMode() {
        // The raw reply is cast to RespGetSoundMode so its soundMode field can be read.
        RespGetSoundMode response = ResponseUtil.cast(
                CommandDispatcher.getInstance().sendSync(new CmdGetSoundMode()),
                RespGetSoundMode.class);

        return response.soundMode;
    }

    @Override
    @Deprecated
    public boolean setBassShort(short i) {
        // The short is widened to int, so setBassShort((short) 5) sends the same command as
        // setBass(5).
        return setBass(i);
    }

    @Override
    public boolean isSurround() {
        return ResponseUtil.toBoolean(CommandDispatcher.getInstance()
                .sendSync(new CmdGetAudioSetting(AudioSettingType.SURROUND)));
    }


    @OnEventOfOS
    public void OnEvent(OSEvent.VolumeChanged event) {
        if (volumeListener != null) {
            volumeListener.onVolumeChanged();
        }
    }

    @Override
    public void setVolumeMode(TotalVolumeMode mode) {
        // As with the other void setters here, the dispatcher's reply is ignored.
        CommandDispatcher.getInstance().sendSync(new CmdSetTotalVolumeMode(mode));
    }

    @Override
    public int getBalance() {
        return getAudioProperty(AudioPropertyType.BALANCE);
    }

    @Override
    public boolean setMute(boolean mute) {
        // The toast flag is fixed to false; setMuteWithFlag lets the caller choose it.
        return setMuteWithFlag(mute, false);
    }

    @Override
    public void setSurround(boolean surround) {
        CommandDispatcher.getInstance().sendSync(
                new CmdSetAudioSetting(AudioSettingType.SURROUND, surround));
    }

    @Override
    public int getBass() {
        return getAudioProperty(AudioPropertyType.BASS);
    }

    @Override
    public void setSoundOutputType(SoundOutputType type) {
        // On devices where DeviceUtils.isSupported is false, this is a silent no-op.
        if (DeviceUtils.isSupported()) {
            CommandDispatcher.getInstance().sendSync(new CmdSetSoundOutputType(type));
        }
    }

    @Override
    public int getVolume() {
        return getAudioProperty(AudioPropertyType.VOLUME);
    }

    @Override
    public boolean isMute() {
        return ResponseUtil.toBoolean(
                CommandDispatcher.getInstance().sendSync(new CmdIsMute()));
    }

    @Override
    public boolean setTreble(int i) {
        return setAudioProperty(AudioPropertyType.TREBLE, i);
    }

    @Override
    @Deprecated
    public boolean setTrebleShort(short i) {
        return setTreble(i);
    }

    @Override
    public TotalVolumeMode getVolumeMode() {
        RespGetTotalVolumeMode response = ResponseUtil
                .cast(CommandDispatcher.getInstance().sendSync(new CmdGetTotalVolumeMode()),
                        RespGetTotalVolumeMode.class);
        return response.mode;
    }

    @Override
    public SoundOutputType getSoundOutputType() {
        // Returns null on unsupported devices, so callers must handle a null result.
        if (DeviceUtils.isSupported()) {
            return ResponseUtil.cast(
                    CommandDispatcher.getInstance().sendSync(new CmdGetSoundOutputType()),
                    RespGetSoundOutputType.class).soundOutputType;
        } else {
            return null;
        }

    }

    @Override
    @Deprecated
    public boolean setSoundModeWithContext(Context context, SoundMode mode) {
        // The Context argument is unused; only the mode is forwarded.
        return setSoundMode(mode);
    }

    @Override
    @Deprecated
    public boolean setVolumeWithContext(Context context, int value) {
        // The Context argument is unused; only the value is forwarded.
        return setVolume(value);
    }

    @Override
    public boolean setVolume(int value) {
        return setAudioProperty(AudioPropertyType.VOLUME, value);
    }

    @Override
    public boolean setSoundMode(SoundMode mode) {
        // Unlike getSoundMode, the result is read as a plain boolean and not cast to a response
        // type.
        return ResponseUtil.toBoolean(CommandDispatcher.getInstance().sendSync(new CmdSetSoundMode(mode)));
    }

    @Override
    public boolean isSonics() {
        return ResponseUtil.toBoolean(CommandDispatcher.getInstance()
                .sendSync(new CmdGetAudioSetting(AudioSettingType.SONICS)));
    }

    @Override
    public boolean setBalance(int i) {
        return setAudioProperty(AudioPropertyType.BALANCE, i);
    }

    @Override
    @Deprecated
    public SoundMode getSoundModeWithContext(Context context) {
        return getSoundMode();
    }

    @Override
    @Deprecated
    public boolean setBalanceShort(short i) {
        return setBalance(i);
    }

    @Override
    @Deprecated
    public void setVolumeListener(VolumeChangeListener listener) {
        // The listener is stored before registering so an event delivered right after registration
        // can reach it. A second call only replaces the listener, because OsEventBus.register logs
        // and returns when this object is already registered.
        this.volumeListener = listener;
        OsEventBus.getInstance().register(this);
    }

    @Override
    @Deprecated
    public void removeVolumeListener(VolumeChangeListener listener) {
        // The argument is ignored; whichever listener is set gets removed. Unregistering first
        // marks queued subscriptions inactive before the field is cleared.
        OsEventBus.getInstance().unregister(this);
        this.volumeListener = null;
    }

    @Override
    public boolean setMuteWithFlag(boolean mute, boolean showToast) {
        // showToast is passed to the service inside CmdSetMute along with the mute state.
        return ResponseUtil.toBoolean(
                CommandDispatcher.getInstance().sendSync(new CmdSetMute(mute, showToast)));
    }

    @Override
    public LineOutSource getLineOutSource() {
        // Returns null when DeviceUtils.isSupported is false; otherwise the reply is cast to
        // RespGetLineOutSource.
        if (DeviceUtils.isSupported()) {
            return ResponseUtil.cast(
                    CommandDispatcher.getInstance().sendSync(new CmdGetLineOutSource()),
                    RespGetLineOutSource.class).lineOutSource;
        } else {
            return null;
        }
    }

    @Override
    public boolean setBass(int i) {
        return setAudioProperty(AudioPropertyType.BASS, i);
    }

    @Override
    public void setLineOutSource(LineOutSource lineOutSource) {
        if (DeviceUtils.isSupported()) {
            CommandDispatcher.getInstance().sendSync(new CmdSetLineOutSource(lineOutSource));
        }
    }
}
