// Stand-in for Oracle ADF's oracle.jbo.RowIterator.
package oracle.jbo;

public interface RowIterator {
    Row getCurrentRow();

    boolean setCurrentRow(Row row);

    Row[] getAllRowsInRange();

    Row createRow();

    void insertRow(Row row);
}
