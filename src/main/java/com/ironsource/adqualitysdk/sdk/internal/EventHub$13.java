/*
 * Turns WebViewHandler callbacks into named EventHub events, here paired with a View instead of an
 * Activity. Object-typed overloads cast to WebView and View and call a typed overload, often one
 * with a different name. Each typed overload decodes its own suffix and passes it to dispatch,
 * which puts a decoded prefix in front and calls EventHub.access$3600 with the fixed flag and a
 * four-slot list. decode builds each string as a running sum over a table read backwards, with its
 * cursor and previous-character state kept in ByteCipherState under its lock.
 */
package com.ironsource.adqualitysdk.sdk.internal;

import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.drawable.Drawable;
import android.media.AudioTrack;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.WebView;
import android.widget.ExpandableListView;

import java.util.Arrays;

import org.json.JSONObject;

final class EventHub$13 extends WebViewHandler {
    // Counters that drive the opaque branches in every method.
    private static int flowState = 1;
    private static int flowShadow;
    /**
     * Table decode reads only when byteTable is null; entries are then read as shorts.
     */
    private static short[] shortTable;
    /**
     * Added to decode's length argument to get the character count; a sum of exactly -1 makes
     * decode read the count from the table.
     */
    private static int lengthBias = 105;
    /**
     * Added to the seed to form the first character of every decoded string.
     */
    private static int charBias = 1669511195;
    /**
     * Added to start to find the position of the count entry and of the table run that decode
     * reads.
     */
    private static int indexBias = 1636771582;
    /**
     * Preferred source for decode; when it is non-null, entries are read as bytes and shortTable
     * is ignored.
     */
    private static byte[] byteTable = {};
    /**
     * EventHub that receives every event this handler dispatches.
     */
    private EventHub hub;
    /**
     * Passed unchanged as the third argument to access$3600 for every event from this instance.
     */
    private boolean flag;

    EventHub$13(EventHub hub, boolean flag) {
        this.hub = hub;
        this.flag = flag;
    }

    /**
     * Casts obj to WebView and obj2 to View, then calls the typed openView; a wrong type fails
     * with a ClassCastException before anything is sent.
     */
    @Override
    public final void showView(JSONObject jSONObject, Object obj, Object obj2) {
        int ignored = 2 % 2;
        int next = flowState + 23;
        flowShadow = next % 128;
        int parity = next % 2;
        openView(jSONObject, (WebView) obj, (View) obj2);
        int after = flowState + 75;
        flowShadow = after % 128;
        if (after % 2 != 0) {
            int trap = 34 / 0;
        }
    }

    /**
     * Routes to the four-argument typed loadView, with obj2 passed uncast as the payload.
     */
    @Override
    public final void showView(JSONObject jSONObject, Object obj, Object obj2, Object obj3) {
        int ignored = 2 % 2;
        int next = flowState + 23;
        flowShadow = next % 128;
        int parity = next % 2;
        loadView(jSONObject, (WebView) obj, obj2, (View) obj3);
        int after = flowShadow + 123;
        flowState = after % 128;
        if (after % 2 == 0) {
            ((EventHub$13) null).super$hashCode();
            throw null;
        }
    }

    /**
     * Routes to the typed three-argument loadView.
     */
    @Override
    public final void hideView(JSONObject jSONObject, Object obj, Object obj2) {
        int ignored = 2 % 2;
        int next = flowState + 97;
        flowShadow = next % 128;
        int parity = next % 2;
        loadView(jSONObject, (WebView) obj, (View) obj2);
        if (parity != 0) {
            int trap = 48 / 0;
        }
        int after = flowShadow + 29;
        flowState = after % 128;
        if (after % 2 == 0) {
            int trap = 66 / 0;
        }
    }

    /**
     * Routes to the typed three-argument reloadView.
     */
    @Override
    public final void loadView(JSONObject jSONObject, Object obj, Object obj2) {
        int ignored = 2 % 2;
        int next = flowState + 35;
        flowShadow = next % 128;
        int parity = next % 2;
        reloadView(jSONObject, (WebView) obj, (View) obj2);
        int after = flowShadow + 77;
        flowState = after % 128;
        int afterParity = after % 2;
    }

    /**
     * Routes to the typed three-argument hideView.
     */
    @Override
    public final void reloadView(JSONObject jSONObject, Object obj, Object obj2) {
        int ignored = 2 % 2;
        int next = flowState + 43;
        flowShadow = next % 128;
        int parity = next % 2;
        hideView(jSONObject, (WebView) obj, (View) obj2);
        if (parity != 0) {
            throw null;
        }
    }

    /**
     * Routes to the four-argument typed openView, keeping obj2 as the payload.
     */
    @Override
    public final void reloadView(JSONObject jSONObject, Object obj, Object obj2, Object obj3) {
        int ignored = 2 % 2;
        int next = flowShadow + 59;
        flowState = next % 128;
        int parity = next % 2;
        openView(jSONObject, (WebView) obj, obj2, (View) obj3);
        int after = flowState + 85;
        flowShadow = after % 128;
        if (after % 2 != 0) {
            ((EventHub$13) null).super$hashCode();
            throw null;
        }
    }

    /**
     * Routes to the typed three-argument showView.
     */
    @Override
    public final void openView(JSONObject jSONObject, Object obj, Object obj2) {
        int ignored = 2 % 2;
        int next = flowShadow + 15;
        flowState = next % 128;
        int parity = next % 2;
        showView(jSONObject, (WebView) obj, (View) obj2);
        int after = flowState + 39;
        flowShadow = after % 128;
        int afterParity = after % 2;
    }

    /**
     * Routes to the four-argument typed hideView, keeping obj2 as the payload.
     */
    @Override
    public final void openView(JSONObject jSONObject, Object obj, Object obj2, Object obj3) {
        int ignored = 2 % 2;
        int next = flowState + 5;
        flowShadow = next % 128;
        int parity = next % 2;
        hideView(jSONObject, (WebView) obj, obj2, (View) obj3);
        int after = flowState + 125;
        flowShadow = after % 128;
        if (after % 2 != 0) {
            int trap = 49 / 0;
        }
    }

    /**
     * Typed overloads compute decode's five arguments from platform calls; the seed and start
     * values are offset so that charBias and indexBias inside decode bring them back into table
     * and character range.
     */
    @Override
    public final void openView(JSONObject jSONObject, WebView webView, View view) {
        int ignored = 2 % 2;
        int next = flowState + 41;
        flowShadow = next % 128;
        int parity = next % 2;
        int seed = (ViewConfiguration.getFadingEdgeLength() >> 16) - 1669511098;
        float maxVolume = AudioTrack.getMaxVolume();
        // The sign of AudioTrack.getMaxVolume goes into the step, so that argument depends on a
        // runtime value.
        dispatch(decode(seed, (short) ((maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1) - 1),
                -1636771582 - ExpandableListView.getPackedPositionType(0L),
                (byte) (ExpandableListView.getPackedPositionType(0L) + 53), -107 - TextUtils.indexOf("", '0', 0))
                .intern(), jSONObject, webView, null, view);
        int after = flowShadow + 71;
        flowState = after % 128;
        int afterParity = after % 2;
    }

    /**
     * Three-argument typed forms send a null payload; the four-argument forms forward obj.
     */
    @Override
    public final void hideView(JSONObject jSONObject, WebView webView, View view) {
        int ignored = 2 % 2;
        int next = flowShadow + 23;
        flowState = next % 128;
        int parity = next % 2;
        dispatch(decode(KeyEvent.keyCodeFromString("") - 1669511098, (short) (ViewConfiguration.getScrollBarSize() >> 8),
                View.resolveSizeAndState(0, 0, 0) - 1636771571,
                (byte) (-37 - (ViewConfiguration.getTapTimeout() >> 16)),
                -106 - (ViewConfiguration.getEdgeSlop() >> 16)).intern(), jSONObject, webView, null, view);
        int after = flowShadow + 41;
        flowState = after % 128;
        if (after % 2 == 0) {
            throw null;
        }
    }

    /**
     * Forwards obj as the payload together with its own decoded suffix.
     */
    @Override
    public final void loadView(JSONObject jSONObject, WebView webView, Object obj, View view) {
        int ignored = 2 % 2;
        int next = flowShadow + 55;
        flowState = next % 128;
        int parity = next % 2;
        dispatch(decode((byte) KeyEvent.getModifierMetaStateMask() - 1669511097,
                (short) ((byte) KeyEvent.getModifierMetaStateMask() + 1),
                -1636771555 - View.resolveSizeAndState(0, 0, 0),
                (byte) (-36 - (ViewConfiguration.getScrollDefaultDelay() >> 16)), TextUtils.indexOf("", '0') - 105)
                .intern(), jSONObject, webView, obj, view);
        int after = flowShadow + 117;
        flowState = after % 128;
        int afterParity = after % 2;
    }

    /**
     * Four-argument hideView: decodes its own suffix and forwards obj.
     */
    @Override
    public final void hideView(JSONObject jSONObject, WebView webView, Object obj, View view) {
        int ignored = 2 % 2;
        int next = flowShadow + 81;
        flowState = next % 128;
        int parity = next % 2;
        dispatch(decode(View.combineMeasuredStates(0, 0) - 1669511098, (short) (ViewConfiguration.getDoubleTapTimeout() >> 16),
                ExpandableListView.getPackedPositionChild(0L) - 1636771545,
                (byte) (TextUtils.indexOf("", '0', 0, 0) + 41), -106 - (ViewConfiguration.getFadingEdgeLength() >> 16))
                .intern(), jSONObject, webView, obj, view);
        int after = flowShadow + 105;
        flowState = after % 128;
        if (after % 2 == 0) {
            int trap = 6 / 0;
        }
    }

    /**
     * The sign of TypedValue.complexToFraction goes into the seed passed to decode.
     */
    @Override
    public final void reloadView(JSONObject jSONObject, WebView webView, View view) {
        int ignored = 2 % 2;
        int next = flowShadow + 111;
        flowState = next % 128;
        int parity = next % 2;
        float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
        dispatch(decode((complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1) - 1669511098,
                (short) (ViewConfiguration.getKeyRepeatDelay() >> 16), -1636771531 - Color.alpha(0),
                (byte) ((ViewConfiguration.getScrollBarSize() >> 8) + 118),
                -106 - (ViewConfiguration.getTouchSlop() >> 8)).intern(), jSONObject, webView, null, view);
        int after = flowShadow + 15;
        flowState = after % 128;
        if (after % 2 == 0) {
            ((EventHub$13) null).super$hashCode();
            throw null;
        }
    }

    /**
     * The sign of ViewConfiguration.getGlobalActionKeyTimeout goes into the seed.
     */
    @Override
    public final void loadView(JSONObject jSONObject, WebView webView, View view) {
        int ignored = 2 % 2;
        int next = flowState + 67;
        flowShadow = next % 128;
        int parity = next % 2;
        long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
        dispatch(decode((globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1) - 1669511078,
                (short) Color.green(0), -1636771524 - ExpandableListView.getPackedPositionChild(0L),
                (byte) (-99 - View.resolveSize(0, 0)), -106 - Color.argb(0, 0, 0, 0)).intern(), jSONObject, webView,
                null, view);
        int after = flowState + 91;
        flowShadow = after % 128;
        int afterParity = after % 2;
    }

    /**
     * The sign of ViewConfiguration.getScrollFriction goes into the seed, and obj is forwarded as
     * the payload.
     */
    @Override
    public final void openView(JSONObject jSONObject, WebView webView, Object obj, View view) {
        int ignored = 2 % 2;
        int next = flowShadow + 1;
        flowState = next % 128;
        int parity = next % 2;
        float scrollFriction = ViewConfiguration.getScrollFriction();
        dispatch(decode((scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1) - 1669511077,
                (short) Drawable.resolveOpacity(0, 0), -1636771511 - Drawable.resolveOpacity(0, 0),
                (byte) (59 - View.resolveSize(0, 0)), TextUtils.indexOf("", "", 0) - 106).intern(), jSONObject,
                webView, obj, view);
        int after = flowState + 81;
        flowShadow = after % 128;
        int afterParity = after % 2;
    }

    /**
     * The sign of AudioTrack.getMinVolume is used directly as the step.
     */
    @Override
    public final void showView(JSONObject jSONObject, WebView webView, View view) {
        int ignored = 2 % 2;
        int next = flowShadow + 77;
        flowState = next % 128;
        int parity = next % 2;
        int seed = -1669511097 - ImageFormat.getBitsPerPixel(0);
        float minVolume = AudioTrack.getMinVolume();
        dispatch(decode(seed, (short) (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1),
                -1636771491 - TextUtils.getOffsetAfter("", 0), (byte) (108 - View.MeasureSpec.getMode(0)),
                Color.alpha(0) - 106).intern(), jSONObject, webView, null, view);
        int after = flowState + 109;
        flowShadow = after % 128;
        if (after % 2 != 0) {
            int trap = 60 / 0;
        }
    }

    /**
     * Prepends a decoded prefix to the suffix and calls access$3600 with this.flag and false. The
     * fixed-size list holds JSON, WebView, extra and View in that order, with null for a missing
     * extra.
     */
    private void dispatch(String str, JSONObject jSONObject, WebView webView, Object obj, View view) {
        int ignored = 2 % 2;
        EventHub.access$3600(this.hub,
                new StringBuilder()
                .append(decode(-1669511108 - (ViewConfiguration.getMaximumFlingVelocity() >> 16),
                (short) View.resolveSizeAndState(0, 0, 0),
                (ViewConfiguration.getScrollDefaultDelay() >> 16) - 1636771480,
                (byte) TextUtils.lastIndexOf("", '0', 0, 0), (ViewConfiguration.getTapTimeout() >> 16) - 106).intern())
                .append(str).toString(), this.flag, false, Arrays.asList(jSONObject, webView, obj, view));
        int next = flowShadow + 55;
        flowState = next % 128;
        if (next % 2 == 0) {
            int trap = 58 / 0;
        }
    }

    // Decodes an obfuscated string: each char adds the masked table entry to the previous char.
    private static String decode(int seed, short step, int start, byte mask, int length) {
        String result;
        // All decode calls share ByteCipherState's static cursor, mask and previous character, so
        // the lock keeps concurrent calls from mixing their state.
        synchronized (ByteCipherState.lock) {
            StringBuilder builder = new StringBuilder();
            int bias = lengthBias;
            // For example, a length of -106 gives a total of -1 with lengthBias 105, which selects
            // the count read from the table below.
            int total = length + bias;
            int fromTable = 0;
            if (total == -1) {
                fromTable = 1;
            }
            if (fromTable != 0) {
                byte[] bytes = byteTable;
                if (bytes != null) {
                    // The count is stored at indexBias + start, and lengthBias is added to it as
                    // well; byte or short narrowing keeps it within that entry type's range.
                    total = (byte) (bytes[indexBias + start] + bias);
                } else {
                    total = (short) (shortTable[indexBias + start] + bias);
                }
            }
            // A count of zero or less skips the loop, and the method returns an empty string.
            if (total > 0) {
                // The cursor starts at the far end of the run and moves down one entry per
                // character; fromTable shifts it by one past the count entry.
                ByteCipherState.position = start + total - 2 + indexBias + fromTable;
                ByteCipherState.mask = mask;
                // The first character comes from seed plus charBias alone, not from the table, so
                // a count of 1 reads no entries.
                ByteCipherState.current = (char) (seed + charBias);
                builder.append(ByteCipherState.current);
                ByteCipherState.previous = ByteCipherState.current;
                ByteCipherState.count = 1;
                // The loop runs total - 1 times, because the first character is already appended.
                while (ByteCipherState.count < total) {
                    byte[] bytes = byteTable;
                    if (bytes != null) {
                        byte entry = bytes[ByteCipherState.position--];
                        // Each further character is the previous one plus ((entry + step)
                        // narrowed, XOR mask), narrowed to char; for example, a previous 'a' and a
                        // term of 1 give 'b'.
                        ByteCipherState.current = (char) (ByteCipherState.previous
                                + ((byte) (entry + step) ^ ByteCipherState.mask));
                    } else {
                        short entry = shortTable[ByteCipherState.position--];
                        ByteCipherState.current = (char) (ByteCipherState.previous
                                + ((short) (entry + step) ^ ByteCipherState.mask));
                    }
                    builder.append(ByteCipherState.current);
                    ByteCipherState.previous = ByteCipherState.current;
                    ByteCipherState.count++;
                }
            }
            result = builder.toString();
        }
        return result;
    }

    private int super$hashCode() {
        return super.hashCode();
    }
}
