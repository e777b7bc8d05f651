// Stand-in for Oracle ADF's oracle.jbo.server.ViewObjectImpl: runs its XML definition's SQL
// on the module's connection, :name bind variables set by setNamedWhereClauseParam, lazily
// on first use; a detail adds its view link's condition on the master's current row and
// re-runs when that row changes. Pending rows of the view object are posted before it re-runs.
package oracle.jbo.server;

import java.io.InputStream;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import oracle.jbo.JboException;
import oracle.jbo.Row;
import oracle.jbo.ViewObject;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ViewObjectImpl implements ViewObject {
    private static final Map<String, Def> defs = new HashMap<String, Def>();
    private static final Pattern bindVariable = Pattern.compile(":(\\w+)");
    final ApplicationModuleImpl am;
    final Def def;
    ViewLinkImpl link;
    private final Map<String, Object> params = new HashMap<String, Object>();
    private List<ViewRowImpl> rows;
    private ViewRowImpl currentRow;
    private Row queriedMasterRow;

    ViewObjectImpl(ApplicationModuleImpl am, String defName, ViewLinkImpl link) {
        this.am = am;
        synchronized (defs) {
            if (!defs.containsKey(defName)) {
                defs.put(defName, new Def(defName));
            }
            this.def = defs.get(defName);
        }
        this.link = link;
    }

    /**
     * Any name is stored without checking that the query declares it, whereas ADF throws for a
     * bind variable the view object does not define; the value takes effect only at the next
     * query.
     */
    public void setNamedWhereClauseParam(String name, Object value) {
        params.put(name, value);
    }

    public void executeQuery() {
        am.getDBTransaction().postChanges(this);
        List<Object> values = new ArrayList<Object>();
        Matcher bind = bindVariable.matcher(def.sql);
        StringBuffer sql = new StringBuffer();
        while (bind.find()) {
            values.add(params.get(bind.group(1)));
            bind.appendReplacement(sql, "?");
        }
        bind.appendTail(sql);
        if (link != null) {
            queriedMasterRow = link.getMasterRow();
            sql.insert(0, "SELECT * FROM (").append(") q WHERE 1 = 1");
            for (int i = 0; i < link.sourceAttrs.length; i++) {
                sql.append(" AND ").append(def.columns[def.index(link.destinationAttrs[i])]).append(" = ?");
                values.add(queriedMasterRow == null ? null : queriedMasterRow.getAttribute(link.sourceAttrs[i]));
            }
        }
        rows = new ArrayList<ViewRowImpl>();
        try {
            PreparedStatement st = am.getDBTransaction().getConnection().prepareStatement(sql.toString());
            try {
                for (int i = 0; i < values.size(); i++) {
                    st.setObject(i + 1, values.get(i));
                }
                ResultSet rs = st.executeQuery();
                while (rs.next()) {
                    ViewRowImpl row = newRow();
                    for (int i = 0; i < def.columns.length; i++) {
                        if (def.columns[i] != null) {
                            Object value = rs.getObject(def.columns[i]);
                            row.values[i] = value instanceof java.sql.Timestamp ?
                                            new oracle.jbo.domain.Timestamp((java.sql.Timestamp) value) : value;
                        }
                    }
                    rows.add(row);
                }
            } finally {
                st.close();
            }
        } catch (SQLException e) {
            throw new JboException(e);
        }
        currentRow = rows.isEmpty() ? null : rows.get(0);
    }

    private void ensureQueried() {
        if (rows == null || link != null && link.getMasterRow() != queriedMasterRow) {
            executeQuery();
        }
    }

    public Row getCurrentRow() {
        ensureQueried();
        return currentRow;
    }

    public boolean setCurrentRow(Row row) {
        ensureQueried();
        currentRow = (ViewRowImpl) row;
        return true;
    }

    public Row[] getAllRowsInRange() {
        ensureQueried();
        return rows.toArray(new Row[rows.size()]);
    }

    /**
     * Creates a row; on a detail the view link's attributes come from the master's current row.
     */
    public Row createRow() {
        ViewRowImpl row = newRow();
        if (row.entity != null) {
            row.entity.state = EntityImpl.NEW;
        }
        if (link != null) {
            Row master = link.getMasterRow();
            for (int i = 0; i < link.sourceAttrs.length; i++) {
                row.values[def.index(link.destinationAttrs[i])] = master.getAttribute(link.sourceAttrs[i]);
            }
        }
        return row;
    }

    public void insertRow(Row row) {
        ensureQueried();
        currentRow = (ViewRowImpl) row;
        // The row is always appended after the existing rows, whereas ADF inserts a new row at the
        // current row's slot in the row set.
        rows.add(currentRow);
        if (currentRow.entity != null) {
            am.getDBTransaction().pending.add(currentRow.entity);
        }
    }

    void removeRow(ViewRowImpl row) {
        rows.remove(row);
        if (currentRow == row) {
            currentRow = rows.isEmpty() ? null : rows.get(0);
        }
        if (row.entity != null) {
            row.entity.remove();
        }
    }

    public Row[] getFilteredRows(String attrName, Object attrValue) {
        ensureQueried();
        List<Row> found = new ArrayList<Row>();
        for (Row row : rows) {
            if (same(row.getAttribute(attrName), attrValue)) {
                found.add(row);
            }
        }
        return found.toArray(new Row[found.size()]);
    }

    public Row[] getFilteredRows(RowQualifier qualifier) {
        ensureQueried();
        List<Row> found = new ArrayList<Row>();
        for (Row row : rows) {
            if (qualifier.matches(row)) {
                found.add(row);
            }
        }
        return found.toArray(new Row[found.size()]);
    }

    private ViewRowImpl newRow() {
        try {
            ViewRowImpl row = (ViewRowImpl) def.rowClass.newInstance();
            row.vo = this;
            row.values = new Object[def.attrs.size()];
            if (def.entityClass != null) {
                row.entity = (EntityImpl) def.entityClass.newInstance();
                row.entity.row = row;
            }
            return row;
        } catch (ReflectiveOperationException e) {
            throw new JboException(e);
        }
    }

    static boolean same(Object a, Object b) {
        return a != null && b != null && a.toString().equals(b.toString());
    }

    static Element load(String defName) {
        InputStream in = ViewObjectImpl.class.getClassLoader().getResourceAsStream(defName.replace('.', '/') + ".xml");
        if (in == null) {
            throw new JboException("No definition " + defName);
        }
        try {
            return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
        } catch (Exception e) {
            throw new JboException(e);
        }
    }

    static List<Element> children(Element parent, String... tags) {
        List<Element> found = new ArrayList<Element>();
        NodeList nodes = parent.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node node = nodes.item(i);
            if (node instanceof Element && java.util.Arrays.asList(tags).contains(node.getNodeName())) {
                found.add((Element) node);
            }
        }
        return found;
    }

    static String last(String dottedName) {
        return dottedName.substring(dottedName.lastIndexOf('.') + 1);
    }

    /**
     * A view object definition: its SQL, row class, attributes (then view link accessors and
     * view accessors) in the order of the row class's AttributesEnum, and its entity's table,
     * columns and key.
     */
    static class Def {
        final String sql, table;
        final Class<?> rowClass, entityClass;
        final List<Element> attrs;
        final String[] columns;
        final boolean[] keys;

        Def(String defName) {
            Element vo = load(defName);
            sql = vo.getElementsByTagName("SQLQuery").item(0).getTextContent().trim();
            attrs = children(vo, "ViewAttribute", "ViewLinkAccessor", "ViewAccessor");
            Map<String, Element> entityAttrs = new HashMap<String, Element>();
            Element entity = null;
            for (Element usage : children(vo, "EntityUsage")) {
                entity = load(usage.getAttribute("Entity"));
                for (Element attr : children(entity, "Attribute")) {
                    entityAttrs.put(attr.getAttribute("Name"), attr);
                }
            }
            try {
                rowClass = Class.forName(vo.hasAttribute("RowClass") ? vo.getAttribute("RowClass") : ViewRowImpl.class.getName());
                entityClass = entity == null ? null :
                              Class.forName(entity.hasAttribute("RowClass") ? entity.getAttribute("RowClass") : EntityImpl.class.getName());
            } catch (ClassNotFoundException e) {
                throw new JboException(e);
            }
            table = entity == null ? null : entity.getAttribute("DBObjectName");
            columns = new String[attrs.size()];
            keys = new boolean[attrs.size()];
            for (int i = 0; i < columns.length; i++) {
                Element attr = attrs.get(i);
                Element entityAttr = entityAttrs.get(attr.getAttribute("EntityAttrName"));
                if (entityAttr != null) {
                    columns[i] = entityAttr.getAttribute("ColumnName");
                    keys[i] = "true".equals(entityAttr.getAttribute("PrimaryKey"));
                } else if (attr.hasAttribute("AliasName")) {
                    columns[i] = attr.getAttribute("AliasName");
                }
            }
        }

        int index(String name) {
            for (int i = 0; i < attrs.size(); i++) {
                if (attrs.get(i).getAttribute("Name").equals(name)) {
                    return i;
                }
            }
            throw new JboException("No attribute " + name);
        }
    }
}
