package unnamed;

/**
 * Stand-in for the maker's registration key check, which is not in this source and can't be had.
 * It refuses every key.
 */
public class KeyCheck {

    public static boolean isValid(String userId, String key) {
        return false;
    }
}
