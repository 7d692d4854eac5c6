/*
 * Exposes a clipboard copy call to JavaScript and, on construction, builds the game URL from a
 * bundled JSON asset. The constructor records itself as the instance returned by Ins(), logging an
 * error if one already existed but still replacing it, and then runs Init. Init reads config.ini
 * from the assets and parses it as JSON. If path_launch, cps_uid and cps_cid are present, it
 * appends the two numbers to path_launch as query parameters and stores the result in
 * APPConst.GAME_URL. A missing key or any exception calls onInitConfigFail instead.
 */
package net.brinono.molong.plugin;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.util.Log;
import android.webkit.JavascriptInterface;

import java.io.InputStream;

import net.brinono.molong.APPConst;

import org.json.JSONObject;

public class JSHandler {
    /**
     * Holds the most recently constructed handler; it stays null until the first constructor runs.
     */
    private static JSHandler _ins = null;
    public static JSHandler Ins() {
        return _ins;
    }

    private Context _context;

    public JSHandler(Context context) {
        if (_ins != null) {
            Log.e(APPConst.GAME_TAG, "should not create another jshandle!!");
        }
        _context = context;

        _ins = this;

        Init();
    }

    /**
     * Replaces the primary clip with the text under the label "Label", and returns true whenever
     * setPrimaryClip returns without throwing.
     */
    @JavascriptInterface
    public Boolean CopyText(String text) {
        ClipboardManager cm = (ClipboardManager)_context.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText("Label", text));
        Log.d(APPConst.GAME_TAG, "call CopyText " + text);

        return true;
    }

    protected void Init() {
        try {
            InputStream fis = _context.getAssets().open("config.ini");
            Log.e(APPConst.GAME_TAG, "initfile " + fis.toString());

            int size = fis.available();

            // Read the entire asset into a local byte buffer.
            byte[] buff = new byte[size];
            fis.read(buff);
            fis.close();

            // Convert the buffer into a string.
            String configText = new String(buff, "utf-8");
            Log.e(APPConst.GAME_TAG, configText);

            JSONObject configJson = new JSONObject(configText);

            // All three keys must exist; if one is missing, the GAME_URL assignment is skipped. A
            // non-numeric uid or cid makes getInt throw, which reaches the catch below.
            if (configJson.has("path_launch") &&
                    configJson.has("cps_uid") &&
                    configJson.has("cps_cid")) {
                String pathLaunch = configJson.getString("path_launch");
                int cps_uid = configJson.getInt("cps_uid");
                int cps_cid = configJson.getInt("cps_cid");

                String pathGameUrl = pathLaunch;

                if (pathLaunch.indexOf("?") < 0) {
                    pathGameUrl += "?";
                } else {
                    pathGameUrl += "&";
                }

                pathGameUrl += "cx_uid=" + cps_uid + "&cx_cid=" + cps_cid;

                APPConst.GAME_URL = pathGameUrl;
            } else {
                onInitConfigFail();
            }
        } catch (Exception e) {
            e.printStackTrace();
            onInitConfigFail();
        }
    }

    /**
     * Empty here, so on failure GAME_URL keeps whatever value it already had; subclasses can
     * override it.
     */
    protected void onInitConfigFail() {

    }
}
