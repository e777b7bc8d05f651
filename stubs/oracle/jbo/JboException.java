// Stand-in for Oracle ADF's oracle.jbo.JboException.
package oracle.jbo;

public class JboException extends RuntimeException {
    public JboException(String message) {
        super(message);
    }

    public JboException(Exception cause) {
        super(cause);
    }
}
