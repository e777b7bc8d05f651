// Stand-in for Oracle ADF's oracle.jbo.server.DBTransaction: the module's JDBC connection
// and the entity rows that are new, changed or removed and not yet posted.
package oracle.jbo.server;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.jbo.JboException;
import oracle.jbo.Transaction;

public class DBTransaction implements Transaction {
    private final Connection connection;
    final List<EntityImpl> pending = new ArrayList<EntityImpl>();

    DBTransaction(Connection connection) {
        this.connection = connection;
    }

    /**
     * Prepares Oracle's <code>begin ? := FN(...);end;</code> as JDBC's <code>{? = call FN(...)}</code>.
     */
    public CallableStatement createCallableStatement(String stmt, int noRowsPrefetch) {
        try {
            return connection.prepareCall(stmt.replaceFirst("(?is)^\\s*begin\\s*\\?\\s*:=\\s*(.*?)\\s*;\\s*end\\s*;\\s*$", "{? = call $1}"));
        } catch (SQLException e) {
            throw new JboException(e);
        }
    }

    Connection getConnection() {
        return connection;
    }

    // Posts the pending rows of vo, or all of them when vo is null
    void postChanges(ViewObjectImpl vo) {
        try {
            for (Iterator<EntityImpl> it = pending.iterator(); it.hasNext(); ) {
                EntityImpl entity = it.next();
                if (vo == null || entity.row.vo == vo) {
                    entity.post(connection);
                    it.remove();
                }
            }
        } catch (SQLException e) {
            throw new JboException(e);
        }
    }

    public void commit() {
        postChanges(null);
        try {
            connection.commit();
        } catch (SQLException e) {
            throw new JboException(e);
        }
    }

    public void rollback() {
        pending.clear();
        try {
            connection.rollback();
        } catch (SQLException e) {
            throw new JboException(e);
        }
    }

    public void closeConnection() {
        try {
            connection.close();
        } catch (SQLException e) {
            throw new JboException(e);
        }
    }
}
