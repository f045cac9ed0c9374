/*
 * ViewModelStoreOwner backed by one ViewModelStore that is created in the constructor and returned
 * on every call, so the ViewModels kept there live as long as this object.
 */
package com.renvivex.swstclient;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.ViewModelStoreOwner;

public class ViewModelStoreProvider implements ViewModelStoreOwner {

    private ViewModelStore viewModelStore;

    public ViewModelStoreProvider() {
        viewModelStore = new ViewModelStore();
    }

    @NonNull
    @Override
    public ViewModelStore getViewModelStore() {
        return viewModelStore;
    }
}
