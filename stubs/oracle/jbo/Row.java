// Stand-in for Oracle ADF's oracle.jbo.Row.
package oracle.jbo;

public interface Row {
    Object getAttribute(String name);

    void setAttribute(String name, Object value);

    void remove();
}
