// Stand-in for Oracle ADF's oracle.adf.share.ADFContext: one context holding the
// page-flow scope, in which the EL expression #{pageFlowScope.X} reads that map.
package oracle.adf.share;

import java.util.HashMap;
import java.util.Map;

import javax.el.ELContext;
import javax.el.ELManager;
import javax.el.ExpressionFactory;

public class ADFContext {
    private static final ADFContext current = new ADFContext();
    private final Map<String, Object> pageFlowScope = new HashMap<String, Object>();
    private final ELManager elManager = new ELManager();

    private ADFContext() {
        elManager.defineBean("pageFlowScope", pageFlowScope);
    }

    public static ADFContext getCurrent() {
        return current;
    }

    public Map<String, Object> getPageFlowScope() {
        return pageFlowScope;
    }

    public ExpressionFactory getExpressionFactory() {
        return ELManager.getExpressionFactory();
    }

    public ELContext getELContext() {
        return elManager.getELContext();
    }
}
