/*
 * Defines the action-type strings for photo and album actions and builds actions from them through
 * BaseAction. Each string is namespaced by PREFIX, and both find strings have a matching _RESPONSE
 * string. The constructors take the action type alone, with a Message, or with an int code that is
 * stored through setCode after the base constructor runs.
 */
package com.renvivex.swstclient.module.photo.action;

import com.renvivex.easiair.protocol.Message;
import com.renvivex.swstclient.module.base.component.action.BaseAction;
import com.renvivex.swstclient.module.photo.logic.AlbumLogic;

public class PhotoAction extends BaseAction {

	public static final int TYPE_ONE = 1;
	public static final int TYPE_TWO = 2;
	/**
	 * Every action string starts with AlbumLogic's full class name and a dot, e.g.
	 * com.renvivex.swstclient.module.photo.logic.AlbumLogic.action_load_album.
	 */
	private static final String PREFIX = AlbumLogic.class.getName() + ".";

	public static final String FIND_PHOTO_LIST = PREFIX + "action_find_photo_list";
	public static final String FIND_PHOTO_LIST_RESPONSE = PREFIX + "action_find_photo_list_response";
	public static final String FIND_ALBUM_NAME_LIST = PREFIX + "action_find_album_name_list";
	public static final String FIND_ALBUM_NAME_LIST_RESPONSE = PREFIX + "action_find_album_name_list_response";


	public static final String REFRESH_PHOTO_LIST = PREFIX + "action_refresh_photo_list";
	public static final String LOAD_ALBUM = PREFIX + "action_load_album";
	public static final String ALBUM_LOADED = PREFIX + "action_album_loaded";

	public PhotoAction(String actionType) {
		super(actionType);
	}

	public PhotoAction(String actionType, Message message) {
		super(actionType, message);
	}

	public PhotoAction(String actionType, int code) {
		super(actionType);
		setCode(code);
	}

}
