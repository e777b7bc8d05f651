// Stand-in for Oracle ADF's oracle.jbo.ViewObject.
package oracle.jbo;

public interface ViewObject extends RowSet {
}
