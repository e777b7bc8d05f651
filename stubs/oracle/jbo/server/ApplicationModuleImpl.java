// Stand-in for Oracle ADF's oracle.jbo.server.ApplicationModuleImpl: holds the view object
// and view link instances named in the module's XML definition and its transaction.
package oracle.jbo.server;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import oracle.jbo.ApplicationModule;
import oracle.jbo.JboException;
import oracle.jbo.Transaction;

import org.w3c.dom.Element;

/**
 * create instantiates the definition's ComponentClass and wraps the connection, with auto-commit
 * off, as its transaction. It makes one view object per ViewUsage, then points each
 * ViewLinkUsage's destination at its source view object's current row.
 */
public class ApplicationModuleImpl implements ApplicationModule {
    private final Map<String, ViewObjectImpl> viewObjects = new HashMap<String, ViewObjectImpl>();
    private final Map<String, ViewLinkImpl> viewLinks = new HashMap<String, ViewLinkImpl>();
    private DBTransaction transaction;

    /**
     * Creates the module of definition <code>defName</code> on <code>connection</code>.
     */
    public static ApplicationModuleImpl create(String defName, Connection connection) throws SQLException {
        Element def = ViewObjectImpl.load(defName);
        ApplicationModuleImpl am;
        try {
            am = (ApplicationModuleImpl) Class.forName(def.getAttribute("ComponentClass")).newInstance();
        } catch (ReflectiveOperationException e) {
            throw new JboException(e);
        }
        connection.setAutoCommit(false);
        am.transaction = new DBTransaction(connection);
        for (Element usage : ViewObjectImpl.children(def, "ViewUsage")) {
            am.viewObjects.put(usage.getAttribute("Name"), new ViewObjectImpl(am, usage.getAttribute("ViewObjectName"), null));
        }
        for (Element usage : ViewObjectImpl.children(def, "ViewLinkUsage")) {
            ViewObjectImpl master = am.viewObjects.get(ViewObjectImpl.last(usage.getAttribute("SrcViewUsageName")));
            ViewLinkImpl link = new ViewLinkImpl(usage.getAttribute("ViewLinkObjectName"), master, null);
            am.viewObjects.get(ViewObjectImpl.last(usage.getAttribute("DstViewUsageName"))).link = link;
            am.viewLinks.put(usage.getAttribute("Name"), link);
        }
        return am;
    }

    public ViewObjectImpl findViewObject(String name) {
        return viewObjects.get(name);
    }

    public ViewLinkImpl findViewLink(String name) {
        return viewLinks.get(name);
    }

    public DBTransaction getDBTransaction() {
        return transaction;
    }

    public Transaction getTransaction() {
        return transaction;
    }
}
