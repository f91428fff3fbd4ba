/*
 * load fills every field from one push payload Bundle, falling back to a default for each missing
 * key. It then takes the icon values from the app and from PushPrefs, where PushManager.init left
 * them.
 */
package kr.co.sysavan.sspush;

import android.content.Context;
import android.os.Bundle;

/**
 * One push's payload. Each field is read from the payload key named after it; values are read as
 * text, since jsonToBundle keeps numbers typed and turns booleans into text.
 */
public class PushData {
    public String title;
    public String text;
    public String ticker;
    public String bigTitle;
    public String bigText;
    public String style;
    public String bigPicture;
    public String sound;
    public String vibrate;
    public String vibratePattern;
    public String light;
    public String action;
    public String link;
    public String targetVersion;
    public String expireDate;
    public String includeCountries;
    public String excludeCountries;
    public String pushId;
    public boolean checkDuplicate;
    public boolean wakeScreen;
    public long deliveryId;
    public int iconResId;
    public int smallIconResId;
    public int iconColor;
    String infos;

    public void load(Context context, Bundle data) {
        title = text(data, "title", "");
        text = text(data, "text", "");
        ticker = text(data, "ticker", "");
        // Defaults to the title already loaded, so the order of these lines matters; with no
        // big_title and a title of "Hi", bigTitle is "Hi".
        bigTitle = text(data, "big_title", title);
        bigText = text(data, "big_text", text);
        style = text(data, "style", "txt");
        bigPicture = text(data, "big_picture", "");
        sound = text(data, "sound", "def");
        vibrate = text(data, "vibrate", "def");
        vibratePattern = text(data, "vibrate_pattern", "");
        light = text(data, "light", "def");
        action = text(data, "action", "def");
        link = text(data, "link", "");
        targetVersion = text(data, "target_version", "");
        expireDate = text(data, "expire_date", "");
        includeCountries = text(data, "include_countries", "");
        excludeCountries = text(data, "exclude_countries", "");
        pushId = text(data, "push_id", "");
        // Only the text "true", in any case, gives true; "1" or "yes" give false.
        checkDuplicate = Boolean.parseBoolean(text(data, "check_duplicate", "false"));
        wakeScreen = Boolean.parseBoolean(text(data, "wake_screen", "false"));
        try {
            // A typed number is turned into text first; "abc" or "1.5" fail to parse and give 0.
            deliveryId = Long.parseLong(text(data, "delivery_id", "0"));
        } catch (NumberFormatException e) {
            deliveryId = 0;
        }
        infos = text(data, "infos", "");

        // The icon declared for the application, read on each load.
        iconResId = context.getApplicationInfo().icon;
        // Read from PushPrefs, so both are 0 until PushManager.init has stored them.
        smallIconResId = PushPrefs.getInt(context, "small_icon_res_id", 0);
        iconColor = PushPrefs.getInt(context, "icon_color", 0);
    }

    public String getInfos() {
        return infos;
    }

    private static String text(Bundle data, String key, String def) {
        Object value = data.get(key);
        // String.valueOf accepts any stored type; a key mapped to null returns def, the same as a
        // missing key.
        return value == null ? def : String.valueOf(value);
    }
}
