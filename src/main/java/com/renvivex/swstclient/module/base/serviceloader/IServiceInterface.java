package com.renvivex.swstclient.module.base.serviceloader;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * Base of every service that ServiceLocator finds through ARouter.
 */
public interface IServiceInterface extends IProvider {
}
