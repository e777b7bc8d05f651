// Stand-in for Oracle ADF's oracle.jbo.RowSet.
package oracle.jbo;

public interface RowSet extends RowIterator {
    void setNamedWhereClauseParam(String name, Object value);

    void executeQuery();

    Row[] getFilteredRows(String attrName, Object attrValue);
}
