// Stand-in for Oracle ADF's oracle.jbo.server.EntityImpl: the entity of an entity-based
// view row; remembers whether it is new, changed or removed and writes that to its table.
package oracle.jbo.server;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds one row's pending write. The first change keeps the values as read and queues the entity,
 * and remove drops a new row or queues a delete. post writes INSERT, UPDATE or DELETE over the
 * mapped columns, keyed by the values as read.
 */
public class EntityImpl {
    static final int UNMODIFIED = 0, NEW = 1, MODIFIED = 2, DELETED = 3;
    ViewRowImpl row;
    int state = UNMODIFIED;
    // the values as they were read, for the key of an update or delete
    private Object[] original;

    void changing() {
        if (state == UNMODIFIED) {
            original = row.values.clone();
            state = MODIFIED;
            row.vo.am.getDBTransaction().pending.add(this);
        }
    }

    void remove() {
        List<EntityImpl> pending = row.vo.am.getDBTransaction().pending;
        pending.remove(this);
        if (state != NEW) {
            state = DELETED;
            pending.add(this);
        }
    }

    void post(Connection connection) throws SQLException {
        ViewObjectImpl.Def def = row.vo.def;
        Object[] key = original != null ? original : row.values;
        List<String> columns = new ArrayList<String>(), keyColumns = new ArrayList<String>();
        List<Object> values = new ArrayList<Object>(), keyValues = new ArrayList<Object>();
        for (int i = 0; i < def.columns.length; i++) {
            if (def.columns[i] != null) {
                columns.add(def.columns[i]);
                values.add(row.values[i]);
                if (def.keys[i]) {
                    keyColumns.add(def.columns[i] + " = ?");
                    keyValues.add(key[i]);
                }
            }
        }
        String where = " WHERE " + String.join(" AND ", keyColumns);
        String sql;
        if (state == NEW) {
            sql = "INSERT INTO " + def.table + " (" + String.join(", ", columns) + ") VALUES (" +
                  String.join(", ", java.util.Collections.nCopies(columns.size(), "?")) + ")";
        } else if (state == MODIFIED) {
            sql = "UPDATE " + def.table + " SET " + String.join(" = ?, ", columns) + " = ?" + where;
            values.addAll(keyValues);
        } else {
            sql = "DELETE FROM " + def.table + where;
            values = keyValues;
        }
        PreparedStatement st = connection.prepareStatement(sql);
        try {
            for (int i = 0; i < values.size(); i++) {
                st.setObject(i + 1, values.get(i));
            }
            st.executeUpdate();
        } finally {
            st.close();
        }
        state = UNMODIFIED;
        original = null;
    }
}
