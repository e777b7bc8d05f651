// Stand-in for Oracle ADF's oracle.jbo.server.RowQualifier: a where clause checked in memory.
// Conditions are joined by AND, each a = b where a side is an attribute name, a quoted
// literal ('' is one quote), a number, or upper(...) of one of those.
package oracle.jbo.server;

import java.util.ArrayList;
import java.util.List;

import oracle.jbo.Row;

public class RowQualifier {
    private final List<List<String>> conditions = new ArrayList<List<String>>();

    public RowQualifier(ViewObjectImpl vo) {
    }

    public void setWhereClause(String whereClause) {
        conditions.clear();
        for (String condition : split(whereClause, " AND ")) {
            conditions.add(split(condition, "="));
        }
    }

    boolean matches(Row row) {
        for (List<String> condition : conditions) {
            if (!ViewObjectImpl.same(value(condition.get(0), row), value(condition.get(1), row))) {
                return false;
            }
        }
        return true;
    }

    // Splits on separator where it is not inside a quoted literal
    private static List<String> split(String text, String separator) {
        List<String> parts = new ArrayList<String>();
        boolean quoted = false;
        int start = 0;
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == '\'') {
                quoted = !quoted;
            } else if (!quoted && text.regionMatches(true, i, separator, 0, separator.length())) {
                parts.add(text.substring(start, i).trim());
                start = i + separator.length();
                i = start - 1;
            }
        }
        parts.add(text.substring(start).trim());
        return parts;
    }

    private static Object value(String side, Row row) {
        if (side.regionMatches(true, 0, "upper(", 0, 6)) {
            Object value = value(side.substring(6, side.length() - 1).trim(), row);
            return value == null ? null : value.toString().toUpperCase();
        }
        if (side.startsWith("'")) {
            return side.substring(1, side.length() - 1).replace("''", "'");
        }
        if (side.matches("-?\\d+(\\.\\d+)?")) {
            return side;
        }
        return row.getAttribute(side);
    }
}
