// Stand-in for Oracle ADF's oracle.jbo.Transaction.
package oracle.jbo;

public interface Transaction {
    void commit();

    void rollback();
}
