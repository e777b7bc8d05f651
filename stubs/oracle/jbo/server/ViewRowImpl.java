// Stand-in for Oracle ADF's oracle.jbo.server.ViewRowImpl: a row's values in the order of
// its definition's attributes; getAttribute/setAttribute go through the row class's
// get<Name>/set<Name> where it has one. An accessor attribute gives its row set.
package oracle.jbo.server;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import oracle.jbo.JboException;
import oracle.jbo.Row;

import org.w3c.dom.Element;

/**
 * Plain attributes are kept by definition index. An accessor's row set is built on first read,
 * from a view link bound to this row or from the named view object, and then reused. A write first
 * marks any attached entity changed.
 */
public class ViewRowImpl implements Row {
    ViewObjectImpl vo;
    Object[] values;
    EntityImpl entity;
    private final Map<Integer, ViewObjectImpl> accessors = new HashMap<Integer, ViewObjectImpl>();

    protected Object getAttributeInternal(int index) {
        Element attr = vo.def.attrs.get(index);
        if (attr.getTagName().equals("ViewAttribute")) {
            return values[index];
        }
        ViewObjectImpl rowSet = accessors.get(index);
        if (rowSet == null) {
            if (attr.hasAttribute("ViewLink")) {
                ViewLinkImpl link = new ViewLinkImpl(attr.getAttribute("ViewLink"), null, this);
                rowSet = new ViewObjectImpl(vo.am, link.destinationDef, link);
            } else {
                rowSet = new ViewObjectImpl(vo.am, attr.getAttribute("ViewObjectName"), null);
            }
            accessors.put(index, rowSet);
        }
        return rowSet;
    }

    protected void setAttributeInternal(int index, Object value) {
        if (entity != null) {
            entity.changing();
        }
        values[index] = value;
    }

    protected EntityImpl getEntity(int index) {
        return entity;
    }

    public Object getAttribute(String name) {
        try {
            return getClass().getMethod("get" + name).invoke(this);
        } catch (NoSuchMethodException e) {
            return getAttributeInternal(vo.def.index(name));
        } catch (ReflectiveOperationException e) {
            throw new JboException(e);
        }
    }

    public void setAttribute(String name, Object value) {
        try {
            for (Method method : getClass().getMethods()) {
                if (method.getName().equals("set" + name) && method.getParameterTypes().length == 1) {
                    method.invoke(this, value);
                    return;
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new JboException(e);
        }
        setAttributeInternal(vo.def.index(name), value);
    }

    public void remove() {
        vo.removeRow(this);
    }
}
