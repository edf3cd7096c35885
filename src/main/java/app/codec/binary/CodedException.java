/*
 * A checked exception that carries a numeric error code along with its message and cause; when the
 * static flag is nonzero, constructing one also flips DataReader.enabled.
 */
package app.codec.binary;

public class CodedException extends Exception {
    public int errorCode;
    public static int flag;

    public CodedException(String message, Exception cause, int errorCode) {
        super(message, cause);
        this.errorCode = errorCode;
        if (CodedException.flag == 0) {
            return;
        }
        // A set flag toggles the shared parser switch
        DataReader.enabled = !DataReader.enabled;
    }
}
