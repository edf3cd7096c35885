package app.codec.binary;

/**
 * An unchecked failure of a handler.
 */
public class CodeException extends RuntimeException {
}
