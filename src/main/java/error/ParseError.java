package error;

/**
 * A response that arrived but could not be decoded into the type its request wants.
 */
public class ParseError extends Exception {

    public ParseError(Throwable cause) {
        super(cause);
    }
}
