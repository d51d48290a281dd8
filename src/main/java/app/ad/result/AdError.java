/*
 * A plain pair of code and message that b.en.b_2 extends; toString prints, for example,
 * AdError{code=2002, message=no fill}.
 */
package app.ad.result;

/**
 * The one error type of the SDK: a code from AdResultCode (or a network's own) and its message.
 */
public class AdError {
    public final String code;
    public final String message;

    public AdError(String code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return "AdError{code=" + code + ", message=" + message + "}";
    }
}
