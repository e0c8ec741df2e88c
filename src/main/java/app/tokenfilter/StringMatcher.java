package app.tokenfilter;

/**
 * Checks if an input string matches to a matcher-specific condition.
 */
public interface StringMatcher {

    /**
     * Returns true if the provided {@code input} string matches to the matcher-specific condition.
     *
     * @param input string to match to the matcher-specific condition.
     * @return true if {@code input} matches to the matcher-specific condition.
     */
    boolean matches(String input);
}
