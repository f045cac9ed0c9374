/*
 * Shows the photos of one album folder in a grid and opens the viewer for a tapped photo. init
 * subscribes to FIND_PHOTO_LIST_RESPONSE actions, whose extra list goes through showPhotoList.
 * That replaces the loading animation with either the grid or an empty-state hint. The Glide
 * listener handed to the adapter keeps uploadedUris in step with thumbnail failures, and
 * onItemClick checks that list before opening a photo. While resumed, the fragment is the connect
 * mode's callback; a cancel from there posts a cancel-upload action and finishes the activity.
 */
package com.renvivex.swstclient.module.photo.fragment;

import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.services.ServiceLocator;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.renvivex.log.loglib.XlogManager;
import com.renvivex.swstclient.module.base.component.ActionBus;
import com.renvivex.swstclient.module.base.component.action.MultiplePhotoLogic;
import com.renvivex.swstclient.module.base.fragment.BaseFragment;
import com.renvivex.swstclient.module.base.util.FridayReportUtil;
import com.renvivex.swstclient.module.base.util.ToastUtil;
import com.renvivex.swstclient.module.photo.action.PhotoAction;
import com.renvivex.swstclient.module.photo.activity.PhotoActivity;
import com.renvivex.swstclient.module.photo.adapter.PhotoGridAdapter;
import com.renvivex.swstclient.module.photo.model.Photo;

import java.util.ArrayList;
import java.util.List;

import callback.ConnectCallback;
import io.reactivex.disposables.Disposable;
import com.renvivex.infocus.client.R;

public class PhotoListFragment extends BaseFragment implements AdapterView.OnItemClickListener, ConnectCallback {
    /**
     * Client key removed from the HTTP service in onDestroyView.
     */
    private static final String SERVER_KEY = PhotoListFragment.class.getName() + "/server";

    public static PhotoListFragment newInstance() {
        PhotoListFragment fragment = new PhotoListFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    // Tracks the photos whose thumbnails failed to load
    private RequestListener<Bitmap> glideListener = new RequestListener<Bitmap>() {
        @Override
        public boolean onLoadFailed(@Nullable GlideException exc, Object model, Target<Bitmap> target, boolean is_first) {
            // The failed model is cast to Uri and added only once; returning false leaves Glide's
            // normal failure handling in place.
            if(!uploadedUris.contains(model)) {
                uploadedUris.add((Uri) model);
            }
            return false;
        }

        @Override
        public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource data_source, boolean is_first) {
            // A later successful load of the same Uri clears it from the list, so the photo
            // becomes openable again.
            if(uploadedUris.contains(model)){
                uploadedUris.remove(model);
            }
            return false;
        }
    };

    private View rootView;

    private GridView gridView;

    private PhotoGridAdapter adapter;

    private ArrayList<Photo> photoItems;

    /**
     * Uris whose last thumbnail load failed; read by containsUri.
     */
    private List<Uri> uploadedUris = new ArrayList<>();

    private AnimationDrawable animationDrawable;

    private com.renvivex.swstclient.module.photo.logic.MultiplePhotoLogic multiplePhotoLogic;

    private void updateAdapter() {
        // The first call after a view is created binds the click listener and the adapter. Later
        // calls swap in the new list and refresh the existing adapter.
        if (adapter == null) {
            gridView.setOnItemClickListener(this);
            adapter = new PhotoGridAdapter(getActivity(), photoItems, glideListener);
            gridView.setAdapter(adapter);
        } else {
            adapter.setPhotos(photoItems);
            adapter.notifyDataSetChanged();
        }
    }

    private boolean containsUri(Uri uri) {
        for (Uri u : uploadedUris) {
            if (u.equals(uri)) {
                return true;
            }
        }
        return false;
    }

    private void handlePhotoListAction(PhotoAction action) throws Exception{
        // Unchecked cast: the action's extra must be an ArrayList<Photo>, which is what
        // AlbumLogic.notifyPhotoSelected posts.
        ArrayList<Photo> photoList = (ArrayList<Photo>) action.getExtra();
        showPhotoList(photoList);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_photo_list, container, false);
        gridView = rootView.findViewById(R.id.grid_view);
        ImageView loadingView = rootView.findViewById(R.id.loading);
        // The loading image's background must be an AnimationDrawable; it runs until showPhotoList
        // stops it.
        animationDrawable = (AnimationDrawable) loadingView.getBackground();
        animationDrawable.start();
        return rootView;
    }

    @Override
    public void init() {
        super.init();
        // several photos at once (group 14) are sent from this list
        multiplePhotoLogic = new com.renvivex.swstclient.module.photo.logic.MultiplePhotoLogic();
        Disposable d = singleAction(PhotoAction.class, PhotoAction.FIND_PHOTO_LIST_RESPONSE)
                .subscribe(this::handlePhotoListAction);
        disposables.add(d);
    }

    @Override
    public void onResume() {
        super.onResume();
        // the list hears the connect mode's cancel and refusal while it is on top
        ServiceLocator.connectMode().setListener(this);
    }

    @Override
    public void dispose() {
        if (multiplePhotoLogic != null) {
            multiplePhotoLogic.dispose();
        }
        super.dispose();
    }

    @Override
    public void onDestroyView() {
        // Clearing the adapter makes the next updateAdapter, after the view is recreated, build a
        // fresh adapter for the new GridView.
        adapter = null;
        ServiceLocator.http().removeClient(SERVER_KEY);
        super.onDestroyView();
    }

    private void finishActivity(boolean isHorizontal) {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int index, long l) {
        // A photo whose thumbnail failed is not opened; the user gets a short toast and the event
        // is reported instead. For example, if the Uri at index 2 is in uploadedUris, tapping it
        // never reaches PhotoActivity.
        if (containsUri(photoItems.get(index).getUri())) {
            ToastUtil.showShortMessage(getActivity(), getString(R.string.photo_uploading));
            FridayReportUtil.reportEvent("client_photo_failure");
        } else {
            PhotoActivity.start(getActivity(), index, photoItems);
        }
    }

    private void showPhotoList(ArrayList<Photo> photoList){
        XlogManager.debug(TAG, "onGetPhotoList size: " + photoList.size());
        // The new list is kept for onItemClick, which indexes into it by grid position.
        photoItems = photoList;
        rootView.findViewById(R.id.progress_container).setVisibility(View.GONE);
        animationDrawable.stop();
        if (photoList.isEmpty()) {
            rootView.findViewById(R.id.empty_view).setVisibility(View.VISIBLE);

            ((TextView) rootView.findViewById(R.id.hint)).setText(R.string.photo_empty_hint);
            ((ImageView) rootView.findViewById(R.id.empty_icon)).setImageResource(R.drawable.photo_empty_icon);
            // With an empty list, the grid is refreshed only if an adapter already exists, which
            // clears the photos shown before. On the first load no adapter is created.
            if (adapter != null) {
                updateAdapter();
            }
        } else {
            updateAdapter();
            rootView.findViewById(R.id.empty_view).setVisibility(View.GONE);
        }
    }

    @Override
    public void onRequestCanceled() {
        // MultiplePhotoLogic turns this cancel action into command 14/4 before the activity
        // closes.
        ActionBus.getInstance().postEvent(new MultiplePhotoLogic
                ("MultiplePhotoLogic.action_request_cancel_upload"));
        finishActivity(false);
    }

    @Override
    public void onRequestRefused() {
        XlogManager.debug(TAG, "onRequestDenyConfirm");
    }
}
