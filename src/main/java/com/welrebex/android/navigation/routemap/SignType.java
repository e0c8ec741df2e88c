/*
 * Maps numeric maneuver codes to an English title and a French spoken phrase. The codes run from
 * -98 to 999 with gaps. Left-hand maneuvers mirror their right-hand counterparts with the same
 * magnitude and opposite sign, for example TURN_LEFT -2 and TURN_RIGHT 2, or KEEP_LEFT -7 and
 * KEEP_RIGHT 7. Speech strings are not unique: U_TURN and RIGHT_U_TURN share one.
 */
package com.welrebex.android.navigation.routemap;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum SignType {
    U_TURN(-98, "U-turn (left or right)", "faites demi tour"),

    LEFT_U_TURN(-8, "Left U-turn", "faites demi tou"),

    KEEP_LEFT(-7, "Keep left", "gardez votre gauche"),

    LEAVE_ROUND_ABOUT(-6, "Leave roundabout", "quitter le rond point"),

    TURN_SHARP_LEFT(-3, "Turn sharp left", "tournez fort \u00e0 gauche"),

    TURN_LEFT(-2, "Turn left", "tournez \u00e0 gauche"),

    TURN_SLIGHT_LEFT(-1, "Turn slight left", "tournez l\u00e9g\u00e8rement \u00e0 gauch"),

    CONTINUE_ON_STREET(0, "Continue on stree", "continuez sur la route"),

    TURN_SLIGHT_RIGHT(1, "Turn slight right", "tournez l\u00e9g\u00e8rement \u00e0 droit"),

    TURN_RIGHT(2, "Turn right", "tournez \u00e0 droite"),

    TURN_SHARP_RIGHT(3, "Turn sharp right", "tournez fort \u00e0 droite"),

    FINISH_INSTRUCTION_BEFORE_THE_LAST_POINT(
        4, "The finish instruction before the last point", ""),

    INSTRUCTION_BEFORE_A_VIA_POINT(5, "The instruction before a via point", ""),

    INSTRUCTION_BEFORE_ENTERING_A_ROUND_ABOUT(
        6, "The instruction before entering a roundabout", ""),

    KEEP_RIGHT(7, "Keep right", "gardez votre droite"),

    RIGHT_U_TURN(8, "Right U-turn", "faites demi tour"),

    COMPUTED(998, "computed", ""),

    UN_INSTRUMENTED(999, "Uninstrumented", "");

    private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());

    /**
     * Numeric code, separate from the ordinal. For example, TURN_LEFT has ordinal 5 but value -2,
     * so code that stores or compares maneuvers must use getValue.
     */
    private final int value;

    private final String title;

    /**
     * French phrase. It is empty for five entries: the three instruction markers, COMPUTED and
     * UN_INSTRUMENTED.
     */
    private final String speech;

    SignType(int value, String title, String speech) {
        this.value = value;
        this.title = title;
        this.speech = speech;
    }

    public static EnumEntries getEntries() {
        return ENTRIES;
    }

    public final int getValue() {
        return this.value;
    }

    public final String getTitle() {
        return this.title;
    }

    public final String getSpeech() {
        return this.speech;
    }
}
