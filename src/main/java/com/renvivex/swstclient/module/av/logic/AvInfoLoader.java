/*
 * Answers a find-local-audio request on the action bus by loading the audio list off the calling
 * thread and posting the results back. The constructor subscribes through init, each matching
 * action starts loadHelperList, and dispose drops that one subscription. One request can post two
 * actions: a refresh action from the helper's callback, and a response action that carries the
 * returned list.
 */
package com.renvivex.swstclient.module.av.logic;

import com.renvivex.swstclient.module.av.action.LocalAudioAction;
import com.renvivex.swstclient.module.av.helper.AudioListHelper;
import com.renvivex.swstclient.module.base.component.ActionBus;
import com.renvivex.swstclient.module.base.component.Component;
import com.renvivex.swstclient.module.base.component.action.BaseAction;

import java.util.ArrayList;
import java.util.List;

import callback.ListCallback;
import io.reactivex.functions.Consumer;
import io.reactivex.disposables.Disposable;

public class AvInfoLoader implements Component {

  /**
   * Only subscription this component holds; init sets it and dispose cancels it if it is still
   * active.
   */
  private Disposable subscription;

  public AvInfoLoader() {
    init();
  }

  private void loadHelperList() {
    // A new thread starts for every request, so overlapping requests load in parallel and their
    // responses may arrive in either order.
    new Thread() {
      @Override
      public void run() {
        List<Object> list = new ArrayList<>();
        List audioList = AudioListHelper.getInstance().loadAudioList(new ListCallback() {
          @Override
          public void onResult(Object result) {
            BaseAction action = new LocalAudioAction(LocalAudioAction.ACTION_REFRESH_LOCAL_AUDIO);
            action.setExtra(result);
            ActionBus.getInstance().postEvent(action);
          }
        });
        // The helper's list is copied into a new ArrayList before posting, so the response extra
        // is that list and not the helper's own object.
        list.addAll(audioList);
        BaseAction action = new LocalAudioAction(LocalAudioAction.ACTION_FIND_LOCAL_AUDIO_RESPONSE);
        action.setExtra(list);
        ActionBus.getInstance().postEvent(action);
      }
    }.start();
  }

  @Override
  public void dispose() {
    if (subscription != null && !subscription.isDisposed()) {
      subscription.dispose();
    }
  }

  @Override
  public void init() {
    subscription = ActionBus.observeSingleAction(LocalAudioAction.class,
        LocalAudioAction.ACTION_FIND_LOCAL_AUDIO).subscribe(
        new Consumer<LocalAudioAction>() {
          @Override
          public void accept(LocalAudioAction localAudioAction) throws Exception {
            loadHelperList();
          }
        });
  }
}
