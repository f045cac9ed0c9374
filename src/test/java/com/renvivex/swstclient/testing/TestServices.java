package com.renvivex.swstclient.testing;

import android.app.Application;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.renvivex.swstclient.initializer.ARouterInitializer;
import com.renvivex.swstclient.module.base.api.IApp;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.Map;

/**
 * Makes ServiceLocator.app() answer getContext() with the test's application, while the app's own
 * IApp (App) is not in the build: routes a provider for IApp into ARouter's tables.
 */
public final class TestServices {

    private TestServices() {
    }

    public static void provideApp(Application application) throws Exception {
        new ARouterInitializer().create(application);
        IApp app = (IApp) Proxy.newProxyInstance(IApp.class.getClassLoader(), new Class<?>[]{IApp.class},
                (proxy, method, args) -> {
                    if ("getContext".equals(method.getName())) {
                        return application;
                    }
                    throw new UnsupportedOperationException(method.getName());
                });
        RouteMeta meta = RouteMeta.build(RouteType.PROVIDER, app.getClass(), "/test/app", "test", -1,
                Integer.MIN_VALUE);
        warehouse("providersIndex").put(IApp.class.getName(), meta);
        warehouse("routes").put(meta.getPath(), meta);
        warehouse("providers").put(app.getClass(), app);
    }

    @SuppressWarnings("unchecked")
    private static Map<Object, Object> warehouse(String name) throws Exception {
        Field field = Class.forName("com.alibaba.android.arouter.core.Warehouse").getDeclaredField(name);
        field.setAccessible(true);
        return (Map<Object, Object>) field.get(null);
    }
}
