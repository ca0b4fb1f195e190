/*
 * Turns PageHandler callbacks into named events on EventHub. Each Object-typed overload casts its
 * arguments to WebView and Activity and calls a typed overload, often one with a different method
 * name. Every typed overload builds its own event suffix with decode and hands it to dispatch.
 * dispatch puts a decoded prefix in front, then sends the full name, the fixed flag and a
 * four-slot argument list to EventHub.access$3600. decode builds text from a slice of encodedChars
 * while holding CharCipherState.lock, and the static counters move forward on each call.
 */
package com.ironsource.adqualitysdk.sdk.internal;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.drawable.Drawable;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.WebView;
import android.widget.ExpandableListView;

import java.util.Arrays;

import org.json.JSONObject;

final class EventHub$12 extends PageHandler {
    // Counters that drive the opaque branches in every method.
    private static int flowState = 1;
    private static int flowShadow;
    /**
     * Source table for decode; a call reads entries offset through offset + length - 1, so those
     * indices must exist in it.
     */
    private static char[] encodedChars = {};
    /**
     * Multiplied by each character's position before the XOR, so the mask differs from one
     * position to the next; the long result is narrowed to char.
     */
    private static long xorKey = 8652611308093395437L;
    /**
     * EventHub that receives every event this handler dispatches.
     */
    private EventHub hub;
    /**
     * Passed unchanged as the third argument to access$3600, so one instance uses the same value
     * for all its events.
     */
    private boolean flag;

    EventHub$12(EventHub hub, boolean flag) {
        this.hub = hub;
        this.flag = flag;
    }

    /**
     * Casts obj to WebView and obj2 to Activity, then calls the typed openPage; arguments of other
     * types fail with a ClassCastException before any event is sent.
     */
    @Override
    public final void showPage(JSONObject jSONObject, Object obj, Object obj2) {
        int ignored = 2 % 2;
        int next = flowState + 11;
        flowShadow = next % 128;
        int parity = next % 2;
        openPage(jSONObject, (WebView) obj, (Activity) obj2);
        int after = flowShadow + 69;
        flowState = after % 128;
        int afterParity = after % 2;
    }

    /**
     * Four-argument form: obj2 is passed uncast as the extra payload, and the typed loadPage
     * forwards it into the event's argument list.
     */
    @Override
    public final void showPage(JSONObject jSONObject, Object obj, Object obj2, Object obj3) {
        int ignored = 2 % 2;
        int next = flowShadow + 27;
        flowState = next % 128;
        int parity = next % 2;
        loadPage(jSONObject, (WebView) obj, obj2, (Activity) obj3);
        if (parity == 0) {
            ((EventHub$12) null).super$hashCode();
            throw null;
        }
    }

    /**
     * The casts select the typed WebView/Activity overload, so this calls that overload rather
     * than itself.
     */
    @Override
    public final void hidePage(JSONObject jSONObject, Object obj, Object obj2) {
        int ignored = 2 % 2;
        int next = flowState + 15;
        flowShadow = next % 128;
        int parity = next % 2;
        hidePage(jSONObject, (WebView) obj, (Activity) obj2);
        if (parity != 0) {
            throw null;
        }
        int after = flowShadow + 115;
        flowState = after % 128;
        int afterParity = after % 2;
    }

    /**
     * Routes to the typed showPage, so the event name sent is not the one this method's name
     * suggests; Object and typed overloads are not paired by name.
     */
    @Override
    public final void loadPage(JSONObject jSONObject, Object obj, Object obj2) {
        int ignored = 2 % 2;
        int next = flowShadow + 115;
        flowState = next % 128;
        int parity = next % 2;
        showPage(jSONObject, (WebView) obj, (Activity) obj2);
        if (parity == 0) {
            ((EventHub$12) null).super$hashCode();
            throw null;
        }
    }

    /**
     * Routes to the typed three-argument reloadPage after the same two casts.
     */
    @Override
    public final void reloadPage(JSONObject jSONObject, Object obj, Object obj2) {
        int ignored = 2 % 2;
        int next = flowShadow + 5;
        flowState = next % 128;
        int parity = next % 2;
        reloadPage(jSONObject, (WebView) obj, (Activity) obj2);
        if (parity == 0) {
            ((EventHub$12) null).super$hashCode();
            throw null;
        }
    }

    /**
     * Routes to the four-argument typed hidePage, with obj2 kept as the extra payload.
     */
    @Override
    public final void reloadPage(JSONObject jSONObject, Object obj, Object obj2, Object obj3) {
        int ignored = 2 % 2;
        int next = flowState + 105;
        flowShadow = next % 128;
        int parity = next % 2;
        hidePage(jSONObject, (WebView) obj, obj2, (Activity) obj3);
        if (parity != 0) {
            ((EventHub$12) null).super$hashCode();
            throw null;
        }
        int after = flowState + 11;
        flowShadow = after % 128;
        int afterParity = after % 2;
    }

    /**
     * Routes to the typed three-argument loadPage.
     */
    @Override
    public final void openPage(JSONObject jSONObject, Object obj, Object obj2) {
        int ignored = 2 % 2;
        int next = flowShadow + 83;
        flowState = next % 128;
        int parity = next % 2;
        loadPage(jSONObject, (WebView) obj, (Activity) obj2);
        if (parity == 0) {
            int trap = 72 / 0;
        }
        int after = flowState + 63;
        flowShadow = after % 128;
        int afterParity = after % 2;
    }

    /**
     * Routes to the typed four-argument openPage, keeping obj2 as the extra payload.
     */
    @Override
    public final void openPage(JSONObject jSONObject, Object obj, Object obj2, Object obj3) {
        int ignored = 2 % 2;
        int next = flowShadow + 11;
        flowState = next % 128;
        int parity = next % 2;
        openPage(jSONObject, (WebView) obj, obj2, (Activity) obj3);
        if (parity == 0) {
            throw null;
        }
    }

    /**
     * Typed overloads produce the event suffix with decode, using arguments computed from platform
     * calls, and pass null in the extra-payload slot because they have none.
     */
    @Override
    public final void openPage(JSONObject jSONObject, WebView webView, Activity activity) {
        int ignored = 2 % 2;
        int next = flowShadow + 93;
        flowState = next % 128;
        int parity = next % 2;
        // The decoded name is interned, so repeated events share one String instance.
        dispatch(decode((char) (30559 - Color.blue(0)), 10 - ExpandableListView.getPackedPositionChild(0L),
                KeyEvent.keyCodeFromString("")).intern(), jSONObject, webView, null, activity);
        int after = flowShadow + 27;
        flowState = after % 128;
        if (after % 2 == 0) {
            int trap = 74 / 0;
        }
    }

    /**
     * Same pattern as the other typed overloads: decode a suffix, then dispatch it with a null
     * payload.
     */
    @Override
    public final void reloadPage(JSONObject jSONObject, WebView webView, Activity activity) {
        int ignored = 2 % 2;
        int next = flowShadow + 67;
        flowState = next % 128;
        int parity = next % 2;
        dispatch(decode((char) View.resolveSize(0, 0), 16 - Color.green(0), TextUtils.indexOf("", '0') + 12).intern(),
                jSONObject, webView, null, activity);
        int after = flowShadow + 73;
        flowState = after % 128;
        int afterParity = after % 2;
    }

    /**
     * Four-argument typed forms differ from the three-argument ones only in forwarding obj as the
     * payload instead of null.
     */
    @Override
    public final void loadPage(JSONObject jSONObject, WebView webView, Object obj, Activity activity) {
        int ignored = 2 % 2;
        int next = flowShadow + 29;
        flowState = next % 128;
        int parity = next % 2;
        dispatch(decode((char) TextUtils.indexOf("", ""), 9 - TextUtils.indexOf("", "", 0),
                27 - (ViewConfiguration.getEdgeSlop() >> 16)).intern(), jSONObject, webView, obj, activity);
        int after = flowShadow + 65;
        flowState = after % 128;
        int afterParity = after % 2;
    }

    /**
     * Forwards obj as the payload, like loadPage with four arguments, but with its own decoded
     * suffix.
     */
    @Override
    public final void openPage(JSONObject jSONObject, WebView webView, Object obj, Activity activity) {
        int ignored = 2 % 2;
        int next = flowState + 47;
        flowShadow = next % 128;
        int parity = next % 2;
        dispatch(decode((char) ((ViewConfiguration.getEdgeSlop() >> 16) + 59834), -16777201 - Color.rgb(0, 0, 0),
                84 - AndroidCharacter.getMirror('0')).intern(), jSONObject, webView, obj, activity);
        int after = flowState + 37;
        flowShadow = after % 128;
        int afterParity = after % 2;
    }

    /**
     * The decode arguments here come from the current thread's id and priority.
     */
    @Override
    public final void showPage(JSONObject jSONObject, WebView webView, Activity activity) {
        int ignored = 2 % 2;
        int next = flowState + 5;
        flowShadow = next % 128;
        int parity = next % 2;
        dispatch(decode((char) (android.os.Process.myTid() >> 22), ImageFormat.getBitsPerPixel(0) + 9,
                51 - (android.os.Process.getThreadPriority(0) + 20 >> 6)).intern(), jSONObject, webView, null,
                activity);
        int after = flowShadow + 39;
        flowState = after % 128;
        int afterParity = after % 2;
    }

    @Override
    public final void hidePage(JSONObject jSONObject, WebView webView, Activity activity) {
        int ignored = 2 % 2;
        int next = flowShadow + 79;
        flowState = next % 128;
        int parity = next % 2;
        // The sign of uptimeMillis and the sign of AudioTrack.getMaxVolume feed decode's key and
        // offset, so those inputs come from runtime values.
        long uptimeMillis = SystemClock.uptimeMillis();
        char key = (char) (17598 - (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1));
        int length = (ViewConfiguration.getJumpTapTimeout() >> 16) + 12;
        float maxVolume = AudioTrack.getMaxVolume();
        dispatch(decode(key, length, 60 - (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1)).intern(), jSONObject,
                webView, null, activity);
        int after = flowState + 5;
        flowShadow = after % 128;
        int afterParity = after % 2;
    }

    /**
     * The parity of the updated counter selects one of two decode calls, so the event name this
     * method sends can change from one call to the next.
     */
    @Override
    public final void hidePage(JSONObject jSONObject, WebView webView, Object obj, Activity activity) {
        int ignored = 2 % 2;
        int next = flowState + 33;
        flowShadow = next % 128;
        if (next % 2 != 0) {
            dispatch(decode((char) (2818 % (ViewConfiguration.getJumpTapTimeout() * 63)),
                    32 - (ViewConfiguration.getTouchSlop() + 16), 57 / Drawable.resolveOpacity(1, 1)).intern(),
                    jSONObject, webView, obj, activity);
            return;
        }
        dispatch(decode((char) ((ViewConfiguration.getJumpTapTimeout() >> 16) + 23707),
                (ViewConfiguration.getTouchSlop() >> 8) + 20, 71 - Drawable.resolveOpacity(0, 0)).intern(),
                jSONObject, webView, obj, activity);
    }

    /**
     * Three-argument loadPage: decodes its own suffix and sends a null payload.
     */
    @Override
    public final void loadPage(JSONObject jSONObject, WebView webView, Activity activity) {
        int ignored = 2 % 2;
        int next = flowShadow + 37;
        flowState = next % 128;
        int parity = next % 2;
        dispatch(decode((char) View.MeasureSpec.getMode(0), 11 - Color.alpha(0), 91 - Color.alpha(0)).intern(),
                jSONObject, webView, null, activity);
        int after = flowState + 101;
        flowShadow = after % 128;
        if (after % 2 != 0) {
            int trap = 51 / 0;
        }
    }

    /**
     * Prepends a decoded prefix to the method-specific name and calls access$3600 with this.flag
     * and false. The list always has four slots in the order JSON, WebView, extra, Activity, with
     * null where a method has no extra. Arrays.asList returns a fixed-size list backed by the
     * array.
     */
    private void dispatch(String str, JSONObject jSONObject, WebView webView, Object obj, Activity activity) {
        int ignored = 2 % 2;
        EventHub.access$3600(this.hub,
                new StringBuilder()
                .append(decode((char) (41497 - (android.os.Process.myTid() >> 22)),
                18 - TextUtils.lastIndexOf("", '0', 0, 0), 101 - TextUtils.lastIndexOf("", '0', 0)).intern())
                .append(str).toString(), this.flag, false, Arrays.asList(jSONObject, webView, obj, activity));
        int next = flowState + 101;
        flowShadow = next % 128;
        if (next % 2 != 0) {
            int trap = 20 / 0;
        }
    }

    // Decodes an obfuscated string from the encoded table with a position-dependent XOR key.
    private static String decode(char key, int length, int offset) {
        String result;
        // Every decode call in this class shares CharCipherState's static loop index, so the lock
        // stops concurrent calls from overwriting each other's position.
        synchronized (CharCipherState.lock) {
            char[] chars = new char[length];
            // The shared index keeps its value between calls, so it must be reset before each
            // loop.
            CharCipherState.index = 0;
            while (CharCipherState.index < length) {
                // Each output char is the table entry at position + offset, XOR position × xorKey,
                // XOR key, narrowed to 16 bits; at position 0 the multiplier term is zero, so only
                // the table entry and key remain.
                chars[CharCipherState.index] = (char) (int) (encodedChars[CharCipherState.index + offset]
                        ^ CharCipherState.index * xorKey ^ key);
                CharCipherState.index++;
            }
            result = new String(chars);
        }
        return result;
    }

    private int super$hashCode() {
        return super.hashCode();
    }
}
