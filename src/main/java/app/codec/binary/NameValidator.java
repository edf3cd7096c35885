package app.codec.binary;

/**
 * A valid name is non-empty and made of letters, digits and underscores.
 */
public final class NameValidator {

    public static boolean isValid(Object[] args) {
        String name = (String) args[0];
        return !name.isEmpty() && name.chars().allMatch(c -> Character.isLetterOrDigit(c) || c == '_');
    }
}
