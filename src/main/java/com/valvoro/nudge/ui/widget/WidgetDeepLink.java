/*
 * Holds the fixed route names for widget links and a check that a string has the shape of a
 * routable package name.
 */
package com.valvoro.nudge.ui.widget;

import java.util.Set;

import kotlin.collections.SetsKt;
import kotlin.text.StringsKt;

public abstract class WidgetDeepLink {
    public static final Set FIXED_ROUTES = SetsKt.setOf((Object[]) new String[]{"home", "stats", "willpower", "interventions", "settings"});

    // A routable package is a non-empty dotted name of ASCII letters, digits and underscores,
    // without leading, trailing or doubled dots.
    public static boolean isRoutablePackage(String str) {
        // The empty check must come first, because charAt(0) below would throw on an empty string.
        if (str.length() == 0) {
            return false;
        }
        if (str.charAt(0) == '.') {
            return false;
        }
        if (str.charAt(StringsKt.getLastIndex(str)) == '.') {
            return false;
        }
        if (StringsKt.contains(str, "..", false)) {
            return false;
        }
        int length = str.length();
        int i = 0;
        while (true) {
            if (i >= length) {
                return true;
            }
            char ch = str.charAt(i);
            // Each range ends at the character just after its last valid one: '{' follows 'z', '['
            // follows 'Z' and ':' follows '9'. So "com.app_1" passes, and "com-app" breaks at '-'.
            if (('a' > ch || ch >= '{') && (('A' > ch || ch >= '[') && (('0' > ch || ch >= ':') && ch != '_' && ch != '.'))) {
                break;
            }
            i++;
        }
        return false;
    }
}
