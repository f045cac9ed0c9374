/*
 * Shows the device's local audio files in a list with a letter sidebar for jumping through it.
 * Each time the fragment resumes it posts a find request on the ActionBus. The subscriptions made
 * in init handle the find response and later refresh actions: they refill the shared items list
 * and switch between the empty layout and the list with its sidebar. The loading animation starts
 * in onCreateView and stops when a find response arrives. Letter touches only scroll the list once
 * an adapter exists.
 */
package com.renvivex.swstclient.module.av.fragment;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.renvivex.swstclient.module.av.action.LocalAudioAction;
import com.renvivex.swstclient.module.av.adapter.AudioListAdapter;
import com.renvivex.swstclient.module.av.logic.AvInfoLoader;
import com.renvivex.swstclient.module.av.model.ImageInfo;
import com.renvivex.swstclient.module.av.view.SideBar;
import com.renvivex.swstclient.module.base.component.ActionBus;
import com.renvivex.swstclient.module.base.fragment.BaseFragment;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.functions.Consumer;
import com.renvivex.infocus.client.R;

public class AlphabetListFragment extends BaseFragment implements SideBar.OnLetterChangedListener {

    private ListView listView;
    private SideBar sideBar;
    private AudioListAdapter adapter;
    private View rootView;
    /**
     * Both handlers clear and refill this same list instead of assigning a new one, so the object
     * handed to the adapter and sidebar stays the fragment's list.
     */
    private List<ImageInfo> items = new ArrayList<>();
    private AvInfoLoader logic;
    private AnimationDrawable loadingAnimation;

    private void initViews() {
        listView = rootView.findViewById(R.id.list_view);
        sideBar = rootView.findViewById(R.id.side_bar);
        // This fragment receives the sidebar's letter changes through onLetterChanged.
        sideBar.setOnTouchingLetterChangedListener(this);
    }

    public static AlphabetListFragment newInstance() {
        return new AlphabetListFragment();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Posting on every resume reloads the audio list whenever the fragment comes back to the
        // foreground; the answer arrives through the subscription made in init.
        ActionBus.getInstance()
            .postEvent(new LocalAudioAction(LocalAudioAction.ACTION_FIND_LOCAL_AUDIO));
    }

    @Override
    public void onLetterChanged(String letter) {
        if (adapter != null) {
            // The adapter maps the first character of the touched letter to a list position; -1
            // means no item starts with it, so the list stays where it is. While the adapter is
            // null (before the first non-empty result, or after onDestroyView), touches are
            // ignored.
            int position = adapter.getPositionForSection(letter.charAt(0));
            if (position != -1) {
                listView.setSelection(position);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_alphabet_list, container, false);
        initViews();
        logic = new AvInfoLoader();
        final ImageView loadingImageView = rootView.findViewById(R.id.loading_image);
        // The cast requires the loading image's background to be an AnimationDrawable; any other
        // drawable throws ClassCastException here.
        loadingAnimation = (AnimationDrawable) loadingImageView.getBackground();
        loadingAnimation.start();
        return rootView;
    }

    @Override
    public void init() {
        super.init();
        Disposable findDisposable = singleAction(LocalAudioAction.class,
            LocalAudioAction.ACTION_FIND_LOCAL_AUDIO_RESPONSE)
            .subscribe(new Consumer<LocalAudioAction>() {
                @Override
                public void accept(LocalAudioAction action) throws Exception {
                    rootView.findViewById(R.id.loading).setVisibility(View.GONE);
                    loadingAnimation.stop();
                    items.clear();
                    // Unchecked cast: the response's extra must be a List of ImageInfo.
                    items.addAll((List<ImageInfo>) action.getExtra());
                    if (items.isEmpty()) {
                        rootView.findViewById(R.id.empty_layout).setVisibility(View.VISIBLE);
                        ((TextView) rootView.findViewById(R.id.empty_text))
                            .setText(R.string.no_audio_files);
                        ((ImageView) rootView.findViewById(R.id.empty_image))
                            .setImageResource(R.drawable.empty_audio_icon);
                        // An adapter kept from an earlier non-empty response is handed the
                        // now-empty list so it does not keep showing old rows.
                        if (adapter != null) {
                            adapter.setItems(items);
                        }
                        listView.setVisibility(View.GONE);
                    } else {
                        // Every non-empty find response builds a fresh adapter, so the section
                        // positions used by onLetterChanged follow the latest items.
                        adapter = new AudioListAdapter(getActivity(), items);
                        listView.setAdapter(adapter);
                        rootView.findViewById(R.id.empty_layout).setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                        sideBar.setVisibility(View.VISIBLE);
                        sideBar.setContent(items);
                    }
                }
            });
        disposables.add(findDisposable);
        Disposable refreshDisposable = singleAction(LocalAudioAction.class,
            LocalAudioAction.ACTION_REFRESH_LOCAL_AUDIO)
            .subscribe(new Consumer<LocalAudioAction>() {
                @Override
                public void accept(LocalAudioAction action) throws Exception {
                    // Unlike the find handler, a refresh leaves the loading indicator and
                    // animation alone.
                    items.clear();
                    items.addAll((List<ImageInfo>) action.getExtra());
                    if (items.isEmpty()) {
                        rootView.findViewById(R.id.empty_layout).setVisibility(View.VISIBLE);
                        ((TextView) rootView.findViewById(R.id.empty_text))
                            .setText(R.string.no_audio_files);
                        ((ImageView) rootView.findViewById(R.id.empty_image))
                            .setImageResource(R.drawable.empty_audio_icon);
                        listView.setVisibility(View.GONE);
                    } else {
                        // A refresh can arrive before any non-empty find response, so the adapter
                        // and sidebar are set up here on first use.
                        if (adapter == null) {
                            adapter = new AudioListAdapter(getActivity(), items);
                            listView.setAdapter(adapter);
                            sideBar.setVisibility(View.VISIBLE);
                        }
                        adapter.setItems(items);
                        rootView.findViewById(R.id.empty_layout).setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                        sideBar.setContent(items);
                    }
                }
            });
        disposables.add(refreshDisposable);
    }

    @Override
    public void onDestroyView() {
        if (logic != null) {
            logic.dispose();
        }
        logic = null;
        // Clearing the items and dropping the adapter leaves onLetterChanged with nothing to act
        // on after the view is gone.
        if (items != null) {
            items.clear();
        }
        adapter = null;
        super.onDestroyView();
    }
}
