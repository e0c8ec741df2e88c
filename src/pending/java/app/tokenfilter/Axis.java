package app.tokenfilter;

public enum Axis {
    NORTH_SOUTH, WEST_EAST;

    /**
     * Built once from values(), so it follows the declaration order of the constants.
     */
    private final static F7.a_2 lookup = F7.b_2.a(values());

}
