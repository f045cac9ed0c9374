package com.renvivex.sdk.interfaces;

import android.content.Context;

/**
 * Nested types here are implicitly public and static, and the explicit public abstract on methods
 * changes nothing.
 */
public interface AudioApi {
    
    /**
     * isSoundModeSupported, isOutputSupported and isLineOutSupported take int flags, not these
     * enum values.
     */
    enum SoundMode {
        AMP_PEQ_STANDARD, AMP_PEQ_MOVIE, AMP_PEQ_CLASSROOM, AMP_PEQ_MEETING, AMP_PEQ_CUSTOM
    }
    
    /**
     * SoundOutputType.LINE_OUT and LineOutSource.LINE_OUT are different constants, so always
     * qualify which enum is meant.
     */
    enum SoundOutputType {
        INTERNAL, EXTERNAL, BOTH, LINE_OUT
    }
    
    enum LineOutSource {
        EARPHONE, LINE_OUT
    }
    
    /**
     * Set through setTotalVolumeMode, which is separate from setMute and from setMuteState. Only
     * setMuteState takes lockSource and reports success.
     */
    enum TotalVolumeMode {
        NORMAL, NIGHT, OFF
    }

    /**
     * Abstract but without abstract methods, so it must be subclassed. onVolumeChanged does
     * nothing unless overridden.
     */
    public abstract class VolumeChangeListener {
        public void onVolumeChanged() {
        }
    }
    
    
    /**
     * Set local Volume.
     * 设置音量值
     * @param volume 音量值
     */
    @Deprecated
    public abstract boolean setBalanceShort(short volume);
    
    /**
     * 是否静音
     */
    public abstract boolean isMute();
    
    /**
     * Set local Mute.
     * 设置是否静音
     * @param mute 是否静音
     */
    public abstract boolean setMute(boolean mute);
    
    /**
     * Set the local bass.
     * 设置低音
     */
    @Deprecated
    public abstract boolean setBassShort(short legacyBass);
    
    /**
     * Set Treble.
     * 设置高音
     */
    @Deprecated
    public abstract boolean setTrebleShort(short legacyTreble);
    
    /**
     * Set local soundMode.
     * 设置音效模式
     * @param context context
     * @param soundMode {@link SoundMode} 需要设置的音效模式
     */
    @Deprecated
    public abstract boolean setSoundModeWithContext(Context context, SoundMode soundMode);
    
    /**
     * Set local Volume.
     * 设置音量值
     * @param context context
     * @param volume 音量值
     */
    @Deprecated
    public abstract boolean setVolumeWithContext(Context context, int volume);
    
    /**
     * Get local volume step.
     * 获取音量步进值
     */
    public abstract int getBass();
    
    /**
     * Returns the current volume.
     * 返回当前音量值
     */
    public abstract int getVolume();
    
    /**
     * Get local SoundMode
     * 获取当前音效模式
     * @param context context
     */
    @Deprecated
    public abstract SoundMode getSoundModeWithContext(Context context);
    
    /**
     * 音效模式是否支持
     */
    public abstract boolean setBalance(int supportedSoundModeFlag);
    
    /**
     * 音量是否可以设置
     * @param flag 音量标识位
     * @return 是否可以设置
     */
    public abstract boolean setVolume(int flag);
    
    /**
     * 设置自动音量模式
     * @param supported 是否开启自动音量
     */
    public abstract void setSurround(boolean supported);
    
    /**
     * 设置主音量模式
     * @param mode {@link TotalVolumeMode}
     */
    public abstract void setVolumeMode(TotalVolumeMode mode);
    
    /**
     * 获取主音量模式 
     * @return {@link TotalVolumeMode}
     */
    public abstract TotalVolumeMode getVolumeMode();
    
    /**
     * 获取最大音量值
     */
    public abstract int getBalance();
    
    /**
     * 获取最小音量值
     */
    public abstract int getTreble();
    
    /**
     * 获取当前音效模式
     * @return {@link SoundMode}
     */
    public abstract SoundMode getSoundMode();
    
    /**
     * 设置音效模式
     * @param soundMode {@link SoundMode}
     * @return 音效模式是否设置成功
     */
    public abstract boolean setSoundMode(SoundMode soundMode);
    
    /**
     * 添加音量变化监听器
     * @param listener
     */
    @Deprecated
    public abstract void setVolumeListener(VolumeChangeListener listener);
    
    /**
     * 移除音量变化监听器
     * @param listener
     */
    @Deprecated
    public abstract void removeVolumeListener(VolumeChangeListener listener);
    
    /**
     * 设置是否开启扬声器
     * @param enabled 
     */
    public abstract void setSonics(boolean enabled);
    
    /**
     * 扬声器是否开启
     */
    public abstract boolean isSonics();
    
    /**
     * 当前音源是否可以设置
     * @return 当前音源是否可以设置
     */
    public abstract boolean isSurround();
    
    /**
     * 设置输出通道
     */
    public abstract void setSoundOutputType(SoundOutputType outputType);
    
    /**
     * 得到当前输出通道
     * @return {@link SoundOutputType} 返回当前输出通道
     */
    public abstract SoundOutputType getSoundOutputType();
    
    /**
     * 输出通道是否支持
     * @return 输出通道是否支持
     */
    public abstract boolean setTreble(int outputTypeFlag);
    
    /**
     * 设置线路输出
     * @param source
     */
    public abstract void setLineOutSource(LineOutSource source);
    
    /**
     * 获取线路输出
     * @return {@link com.renvivex.sdk.interfaces.AudioApi.LineOutSource} 当前线路输出源
     */
    public abstract LineOutSource getLineOutSource();
    
    /**
     * 线路输出是否支持
     * @param lineOutSourceFlag 线路输出源标识位
     * @return 当前线路输出源是否支持
     */
    public abstract boolean setBass(int lineOutSourceFlag);
    
    /**
     * 设置静音状态
     * @param muteState 是否静音
     * @param lockSource 是否锁定
     * @return 是否设置成功
     */
    public abstract boolean setMuteWithFlag(boolean muteState, boolean lockSource);

}
