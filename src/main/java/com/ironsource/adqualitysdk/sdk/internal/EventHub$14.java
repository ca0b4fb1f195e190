/*
 * Turns ItemHandler callbacks into named EventHub events that carry a View and an Activity.
 * Object-typed overloads cast their arguments and call a typed overload, usually one with another
 * name. Each typed overload decodes its own suffix, and some choose between two decode calls by
 * the parity of a counter. dispatch puts a decoded prefix in front and calls EventHub.access$3600
 * with the fixed flag. decode shifts, rotates and may reverse the characters of a source string
 * while holding ShiftCipherState.lock.
 */
package com.ironsource.adqualitysdk.sdk.internal;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.Arrays;

import org.json.JSONObject;

final class EventHub$14 extends ItemHandler {
    // Counters that drive the opaque branches in every method.
    private static int flowState = 1;
    /**
     * Subtracted from every character after offset is added, so the net shift is offset -
     * charOffset; for example, an offset of 255 gives +102.
     */
    private static int charOffset = 153;
    private static int flowShadow;
    /**
     * EventHub that receives every event this handler dispatches.
     */
    private EventHub hub;
    /**
     * Passed unchanged as the third argument to access$3600 for every event from this instance.
     */
    private boolean flag;

    EventHub$14(EventHub hub, boolean flag) {
        this.hub = hub;
        this.flag = flag;
    }

    /**
     * Casts obj to View and obj2 to Activity, then calls the typed openItem; a wrong type fails
     * with a ClassCastException.
     */
    @Override
    public final void showItem(JSONObject jSONObject, Object obj, Object obj2) {
        int ignored = 2 % 2;
        int next = flowState + 115;
        flowShadow = next % 128;
        int parity = next % 2;
        openItem(jSONObject, (View) obj, (Activity) obj2);
        if (parity != 0) {
            ((EventHub$14) null).super$hashCode();
            throw null;
        }
    }

    /**
     * Routes to the four-argument typed reloadItem, with obj2 passed uncast as the payload.
     */
    @Override
    public final void showItem(JSONObject jSONObject, Object obj, Object obj2, Object obj3) {
        int ignored = 2 % 2;
        int next = flowShadow + 49;
        flowState = next % 128;
        int parity = next % 2;
        reloadItem(jSONObject, (View) obj, obj2, (Activity) obj3);
        if (parity == 0) {
            ((EventHub$14) null).super$hashCode();
            throw null;
        }
        int after = flowShadow + 109;
        flowState = after % 128;
        if (after % 2 == 0) {
            int trap = 63 / 0;
        }
    }

    /**
     * The casts select the typed three-argument hideItem rather than this method.
     */
    @Override
    public final void hideItem(JSONObject jSONObject, Object obj, Object obj2) {
        int ignored = 2 % 2;
        int next = flowState + 123;
        flowShadow = next % 128;
        int parity = next % 2;
        hideItem(jSONObject, (View) obj, (Activity) obj2);
        int after = flowState + 123;
        flowShadow = after % 128;
        if (after % 2 != 0) {
            throw null;
        }
    }

    /**
     * Routes to the typed three-argument showItem.
     */
    @Override
    public final void loadItem(JSONObject jSONObject, Object obj, Object obj2) {
        int ignored = 2 % 2;
        int next = flowShadow + 39;
        flowState = next % 128;
        int parity = next % 2;
        showItem(jSONObject, (View) obj, (Activity) obj2);
        int after = flowShadow + 27;
        flowState = after % 128;
        if (after % 2 == 0) {
            throw null;
        }
    }

    /**
     * Routes to the typed three-argument loadItem.
     */
    @Override
    public final void reloadItem(JSONObject jSONObject, Object obj, Object obj2) {
        int ignored = 2 % 2;
        int next = flowState + 105;
        flowShadow = next % 128;
        int parity = next % 2;
        loadItem(jSONObject, (View) obj, (Activity) obj2);
        if (parity != 0) {
            throw null;
        }
    }

    /**
     * Routes to the four-argument typed hideItem, keeping obj2 as the payload.
     */
    @Override
    public final void reloadItem(JSONObject jSONObject, Object obj, Object obj2, Object obj3) {
        int ignored = 2 % 2;
        int next = flowShadow + 91;
        flowState = next % 128;
        int parity = next % 2;
        hideItem(jSONObject, (View) obj, obj2, (Activity) obj3);
        if (parity == 0) {
            int trap = 30 / 0;
        }
    }

    /**
     * Routes to the typed three-argument reloadItem.
     */
    @Override
    public final void openItem(JSONObject jSONObject, Object obj, Object obj2) {
        int ignored = 2 % 2;
        int next = flowShadow + 51;
        flowState = next % 128;
        int parity = next % 2;
        reloadItem(jSONObject, (View) obj, (Activity) obj2);
        int after = flowState + 103;
        flowShadow = after % 128;
        int afterParity = after % 2;
    }

    /**
     * Routes to the four-argument typed showItem, keeping obj2 as the payload.
     */
    @Override
    public final void openItem(JSONObject jSONObject, Object obj, Object obj2, Object obj3) {
        int ignored = 2 % 2;
        int next = flowState + 111;
        flowShadow = next % 128;
        int parity = next % 2;
        showItem(jSONObject, (View) obj, obj2, (Activity) obj3);
        int after = flowShadow + 107;
        flowState = after % 128;
        int afterParity = after % 2;
    }

    /**
     * The parity of the updated counter picks one of two decode calls, so the suffix sent depends
     * on the counter's state when the call arrives.
     */
    @Override
    public final void openItem(JSONObject jSONObject, View view, Activity activity) {
        int ignored = 2 % 2;
        int next = flowShadow + 5;
        flowState = next % 128;
        if (next % 2 == 0) {
            dispatch(decode(true, 64 >> TextUtils.getTrimmedLength(""),
                    "",
                    ViewConfiguration.getMinimumFlingVelocity() % 59 * 83, TextUtils.indexOf("", "", 1) * 22550)
                    .intern(), jSONObject, view, null, activity);
        } else {
            dispatch(decode(true, 11 - TextUtils.getTrimmedLength(""),
                    "",
                    (ViewConfiguration.getMinimumFlingVelocity() >> 16) + 8, 255 - TextUtils.indexOf("", "", 0))
                    .intern(), jSONObject, view, null, activity);
        }
        int after = flowState + 91;
        flowShadow = after % 128;
        int afterParity = after % 2;
    }

    /**
     * Both branches decode a suffix but differ in the reverse flag, the length and the rotation,
     * and the counter's parity picks the branch.
     */
    @Override
    public final void loadItem(JSONObject jSONObject, View view, Activity activity) {
        int ignored = 2 % 2;
        int next = flowState + 107;
        flowShadow = next % 128;
        if (next % 2 != 0) {
            int length = 26 >>> Color.alpha(0);
            int rotation = (ViewConfiguration.getScrollBarFadeDuration() << 76) * 61;
            float minVolume = AudioTrack.getMinVolume();
            // The offset here depends on comparing AudioTrack.getMinVolume with 1.0.
            dispatch(decode(true, length, "",
                    rotation, 7806 % (minVolume > 1.0F ? 1 : minVolume == 1.0F ? 0 : -1)).intern(), jSONObject, view,
                    null, activity);
        } else {
            int length = Color.alpha(0) + 16;
            int rotation = 13 - (ViewConfiguration.getScrollBarFadeDuration() >> 16);
            float minVolume = AudioTrack.getMinVolume();
            dispatch(decode(false, length, "",
                    rotation, (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1) + 255).intern(), jSONObject, view,
                    null, activity);
        }
        int after = flowState + 61;
        flowShadow = after % 128;
        int afterParity = after % 2;
    }

    /**
     * Also chooses between two decode calls by parity, and forwards obj as the payload in both.
     */
    @Override
    public final void reloadItem(JSONObject jSONObject, View view, Object obj, Activity activity) {
        int ignored = 2 % 2;
        int next = flowShadow + 23;
        flowState = next % 128;
        if (next % 2 == 0) {
            dispatch(decode(true, 35 / TextUtils.indexOf("", 'V'), "",
                    3 >> MotionEvent.axisFromString(""), 14796 << TextUtils.indexOf("", ';')).intern(), jSONObject,
                    view, obj, activity);
        } else {
            dispatch(decode(true, TextUtils.indexOf("", '0') + 10, "",
                    MotionEvent.axisFromString("") + 5, 250 - TextUtils.indexOf("", '0')).intern(), jSONObject, view,
                    obj, activity);
        }
        int after = flowShadow + 117;
        flowState = after % 128;
        if (after % 2 == 0) {
            ((EventHub$14) null).super$hashCode();
            throw null;
        }
    }

    /**
     * Forwards obj as the payload; the sign of TypedValue.complexToFraction adjusts the offset.
     */
    @Override
    public final void showItem(JSONObject jSONObject, View view, Object obj, Activity activity) {
        int ignored = 2 % 2;
        int next = flowShadow + 19;
        flowState = next % 128;
        int parity = next % 2;
        int length = 15 - KeyEvent.keyCodeFromString("");
        int rotation = (ViewConfiguration.getDoubleTapTimeout() >> 16) + 11;
        float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
        dispatch(decode(true, length, "", rotation,
                251 - (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1)).intern(), jSONObject, view,
                obj, activity);
        int after = flowState + 77;
        flowShadow = after % 128;
        if (after % 2 != 0) {
            int trap = 88 / 0;
        }
    }

    /**
     * Decodes without reversal and sends a null payload.
     */
    @Override
    public final void showItem(JSONObject jSONObject, View view, Activity activity) {
        int ignored = 2 % 2;
        int next = flowState + 105;
        flowShadow = next % 128;
        int parity = next % 2;
        dispatch(decode(false, (KeyEvent.getMaxKeyCode() >> 16) + 8, "",
                View.MeasureSpec.makeMeasureSpec(0, 0) + 3, 252 - (ViewConfiguration.getKeyRepeatDelay() >> 16))
                .intern(), jSONObject, view, null, activity);
        int after = flowState + 9;
        flowShadow = after % 128;
        int afterParity = after % 2;
    }

    /**
     * The sign of SystemClock.uptimeMillis adjusts the offset passed to decode.
     */
    @Override
    public final void hideItem(JSONObject jSONObject, View view, Activity activity) {
        int ignored = 2 % 2;
        int next = flowState + 41;
        flowShadow = next % 128;
        int parity = next % 2;
        int length = (ViewConfiguration.getScrollDefaultDelay() >> 16) + 12;
        int rotation = TextUtils.indexOf("", "") + 11;
        long uptimeMillis = SystemClock.uptimeMillis();
        dispatch(decode(true, length, "", rotation,
                257 - (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1)).intern(), jSONObject, view, null,
                activity);
        int after = flowState + 73;
        flowShadow = after % 128;
        if (after % 2 != 0) {
            throw null;
        }
    }

    /**
     * Decodes without reversal and forwards obj as the payload.
     */
    @Override
    public final void hideItem(JSONObject jSONObject, View view, Object obj, Activity activity) {
        int ignored = 2 % 2;
        int next = flowShadow + 39;
        flowState = next % 128;
        int parity = next % 2;
        int length = 20 - TextUtils.indexOf("", "", 0);
        int rotation = TextUtils.lastIndexOf("", '0', 0, 0) + 21;
        float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
        dispatch(decode(false, length,
                "",
                rotation, 255 - (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1)).intern(),
                jSONObject, view, obj, activity);
        int after = flowState + 79;
        flowShadow = after % 128;
        int afterParity = after % 2;
    }

    /**
     * Decodes with reversal and sends a null payload.
     */
    @Override
    public final void reloadItem(JSONObject jSONObject, View view, Activity activity) {
        int ignored = 2 % 2;
        int next = flowState + 15;
        flowShadow = next % 128;
        int parity = next % 2;
        dispatch(decode(true, TextUtils.indexOf("", "", 0) + 11, "",
                TextUtils.getCapsMode("", 0, 0) + 2, 260 - (ViewConfiguration.getMaximumFlingVelocity() >> 16)).intern(),
                jSONObject, view, null, activity);
        int after = flowShadow + 115;
        flowState = after % 128;
        int afterParity = after % 2;
    }

    /**
     * Prepends a decoded prefix to the suffix and calls access$3600 with this.flag and false. The
     * list holds JSON, View, extra and Activity in that order, with null where there is no extra.
     */
    private void dispatch(String str, JSONObject jSONObject, View view, Object obj, Activity activity) {
        int ignored = 2 % 2;
        EventHub.access$3600(this.hub,
                new StringBuilder()
                .append(decode(false, ImageFormat.getBitsPerPixel(0) + 16,
                "",
                TextUtils.getCapsMode("", 0, 0) + 7, 250 - (ViewConfiguration.getLongPressTimeout() >> 16)).intern())
                .append(str).toString(), this.flag, false, Arrays.asList(jSONObject, view, obj, activity));
        int next = flowState + 117;
        flowShadow = next % 128;
        if (next % 2 != 0) {
            int trap = 10 / 0;
        }
    }

    // Decodes an obfuscated string by shifting each char, rotating the result and optionally reversing it.
    private static String decode(boolean reverse, int length, String source, int rotation, int offset) {
        // A null source leaves chars null, so any positive length stops at the first read in the
        // loop below.
        char[] chars = source != null ? source.toCharArray() : null;
        String result;
        // ShiftCipherState's index, current character and rotation are static and shared, so the
        // lock keeps concurrent decodes from overwriting them.
        synchronized (ShiftCipherState.lock) {
            char[] decoded = new char[length];
            ShiftCipherState.index = 0;
            while (ShiftCipherState.index < length) {
                // Reads the first length characters of source, so source must be at least that
                // long.
                ShiftCipherState.current = chars[ShiftCipherState.index];
                decoded[ShiftCipherState.index] = (char) (ShiftCipherState.current + offset);
                decoded[ShiftCipherState.index] -= charOffset;
                ShiftCipherState.index++;
            }
            // Rotates left by rotation. For example, length 5 with rotation 2 turns "abcde" into
            // "cdeab". A rotation larger than length makes the arraycopy calls throw.
            if (rotation > 0) {
                ShiftCipherState.rotation = rotation;
                char[] copy = new char[length];
                System.arraycopy(decoded, 0, copy, 0, length);
                System.arraycopy(copy, 0, decoded, length - ShiftCipherState.rotation, ShiftCipherState.rotation);
                System.arraycopy(copy, ShiftCipherState.rotation, decoded, 0, length - ShiftCipherState.rotation);
            }
            // Reversal runs after the rotation, and this order changes the result; for example,
            // "abcde" with rotation 2 and reversal gives "baedc".
            if (reverse) {
                char[] reversed = new char[length];
                ShiftCipherState.index = 0;
                while (ShiftCipherState.index < length) {
                    reversed[ShiftCipherState.index] = decoded[length - ShiftCipherState.index - 1];
                    ShiftCipherState.index++;
                }
                decoded = reversed;
            }
            result = new String(decoded);
        }
        return result;
    }

    private int super$hashCode() {
        return super.hashCode();
    }
}
