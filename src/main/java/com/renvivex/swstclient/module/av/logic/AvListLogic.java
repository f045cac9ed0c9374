/*
 * Loads the local video list when a find-local-video action arrives and posts the list back on the
 * action bus. init adds the subscription to the inherited disposables set, so the base dispose
 * cancels it, and this dispose also drops the helper reference.
 */
package com.renvivex.swstclient.module.av.logic;

import com.renvivex.swstclient.module.av.action.LocalVideoAction;
import com.renvivex.swstclient.module.av.helper.VideoListHelper;
import com.renvivex.swstclient.module.base.component.ActionBus;
import com.renvivex.swstclient.module.base.component.BaseComponent;

import java.util.List;

import callback.ListCallback;
import io.reactivex.functions.Consumer;
import io.reactivex.disposables.Disposable;

public class AvListLogic extends BaseComponent {

  private VideoListHelper helper;

  private void loadList() {
    helper = VideoListHelper.getInstance();
    // The callback posts an ACTION_RESULT_EMPTY action that carries whatever result the helper
    // passes; the returned list is posted separately below as the response.
    List videoList = helper.loadVideoList(new ListCallback() {
      @Override
      public void onResult(Object result) {
        LocalVideoAction action = new LocalVideoAction<>(LocalVideoAction.ACTION_RESULT_EMPTY, result);
        ActionBus.getInstance().postEvent(action);
      }
    });
    LocalVideoAction action = new LocalVideoAction<>(LocalVideoAction.ACTION_FIND_LOCAL_VIDEO_RESPONSE, videoList);
    ActionBus.getInstance().postEvent(action);
  }

  @Override
  public void dispose() {
    super.dispose();
    helper = null;
  }

  @Override
  public void init() {
    Disposable subscribe = observeSingleAction(LocalVideoAction.class,
        LocalVideoAction.ACTION_FIND_LOCAL_VIDEO)
        .subscribe(new Consumer<LocalVideoAction>() {
          @Override
          public void accept(LocalVideoAction videoAction) throws Exception {
            loadList();
          }
        });
    disposables.add(subscribe);
  }
}
