// Stand-in for Oracle ADF's oracle.jbo.domain.Timestamp, the domain of TIMESTAMP columns.
package oracle.jbo.domain;

import java.sql.Date;
import java.sql.SQLException;

public class Timestamp extends java.sql.Timestamp {
    public Timestamp(java.sql.Timestamp value) {
        super(value.getTime());
        setNanos(value.getNanos());
    }

    public Date dateValue() throws SQLException {
        return new Date(getTime());
    }
}
