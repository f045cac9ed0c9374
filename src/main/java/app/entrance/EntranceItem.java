/*
 * Builds one menu entry from a JSON object and keeps it only when the entry's platform bits
 * overlap the caller's mask. The constructor turns the object's name, drawable and id strings into
 * resource ints through FunctionParser and loads the class named under "action". Any missing key
 * or unknown class is reported as UnsupportedPlatformException, so callers handle a single checked
 * exception. After construction only the title and icon can change.
 */
package app.entrance;

import android.content.Context;

import app.services.ServiceLocator;

import com.renvivex.swstclient.ShareApplication;
import com.renvivex.swstclient.util.FunctionParser;

import org.json.JSONException;
import org.json.JSONObject;

public class EntranceItem {

    public static final String CONTROLLER_ENTRANCE = "controller_entrance";
    public static final String DESKTOP_ENTRANCE = "desktop_entrance";
    public static final String AV_LIST_ENTRANCE = "av_list_entrance";

    /**
     * Keys read by the constructor; "id" is read twice, once resolved to a resource int and once
     * kept as text in entranceId.
     */
    private static final String KEY_NAME = "name";
    private static final String KEY_DRAWABLE = "drawable";
    private static final String KEY_PLATFORM = "platform";
    private static final String KEY_ACTION = "action";
    private static final String KEY_ID = "id";

    private String title;
    private int iconRes;
    private int idRes;
    private String entranceId;
    private Class actionClass;

    public EntranceItem(final JSONObject jsonObject, int platform)
            throws UnsupportedPlatformException {
        try {
            // Bitwise test of the caller's mask against the entry's mask. For platform 2 and an
            // entry value of 3 the result is 2, so construction continues; for an entry value of 1
            // it is 0, and the constructor throws before any lookup runs.
            if ((platform & jsonObject.getInt(KEY_PLATFORM)) == 0) {
                throw new UnsupportedPlatformException();
            }

            // The resource int is looked up against the ServiceLocator context, but the text is
            // fetched through ShareApplication's context.
            Context context = ServiceLocator.app().getContext();
            title = ShareApplication.getAppContext().getString(FunctionParser.getStringResId(context,
                    jsonObject.getString(KEY_NAME)));
            iconRes = FunctionParser.getDrawableResId(context, jsonObject.getString(KEY_DRAWABLE));
            idRes = FunctionParser.getIdResId(context, jsonObject.getString(KEY_ID));
            // Loads the class by its fully qualified name; a name that doesn't resolve goes to the
            // ClassNotFoundException branch below.
            actionClass = Class.forName(jsonObject.getString(KEY_ACTION));

            entranceId = jsonObject.getString(KEY_ID);
        } catch (JSONException e) {
            throw new UnsupportedPlatformException();
        } catch (ClassNotFoundException e) {
            throw new UnsupportedPlatformException();
        }
    }

    public Class getActionClass() {
        return actionClass;
    }

    public String getEntranceId() {
        return entranceId;
    }

    public int getIconRes() {
        return iconRes;
    }

    public int getIdRes() {
        return idRes;
    }

    public String getTitle() {
        return title;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public void setTitle(String title) {
        this.title = title;
    }


    /**
     * No message is passed to the superclass, so getMessage() returns null; only toString()
     * carries the text.
     */
    public static class UnsupportedPlatformException extends Exception {
        @Override
        public String toString() {
            return "Platform of the connected server do not support this function";
        }
    }
}
