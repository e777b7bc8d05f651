/*
 * Loads and prints one page's data for a cloud id, server location, head org and user org given as
 * the four command-line arguments. It creates a root application module from the VelnoVoAMLocal
 * configuration and puts the arguments in the page-flow scope. It then hands them to the module's
 * page-load bind method and prints each ParameterType1 row, then each HcmSetup1 parameter with its
 * linked orgs. Finally it releases the module.
 */
package velnovo.model.module;

import java.util.Map;

import oracle.adf.share.ADFContext;
import oracle.jbo.ApplicationModule;
import oracle.jbo.Row;
import oracle.jbo.RowIterator;
import oracle.jbo.ViewObject;
import oracle.jbo.client.Configuration;

import velnovo.model.module.common.VelnoVoAM;

/**
 * Sample client: loads the page of cloud id, location, head org and user org given as
 * arguments and prints what it shows.
 */
public class VelnoVoAMSample {
    public static void main(String[] args) {
        String amDef = "velnovo.model.module.VelnoVoAM";
        String config = "VelnoVoAMLocal";
        ApplicationModule am = Configuration.createRootApplicationModule(amDef, config);
        Map<String, Object> pageFlowScope = ADFContext.getCurrent().getPageFlowScope();
        // All four arguments are required; with fewer, the args reads throw
        // ArrayIndexOutOfBoundsException.
        pageFlowScope.put("GLBL_APP_CLD_ID", args[0]);
        pageFlowScope.put("GLBL_APP_SERV_LOC", args[1]);
        pageFlowScope.put("GLBL_HO_ORG_ID", args[2]);
        pageFlowScope.put("GLBL_APP_USR_ORG", args[3]);
        ((VelnoVoAM) am).bindVarSetOnPageLoad(args[2], args[0], Integer.valueOf(args[1]));
        ViewObject types = am.findViewObject("ParameterType1");
        for (Row type : types.getAllRowsInRange()) {
            System.out.printf("Type %s %s%n", type.getAttribute("ParamTypeId"), type.getAttribute("ParamTypeDesc"));
        }
        for (Row param : am.findViewObject("HcmSetup1").getAllRowsInRange()) {
            System.out.printf("  Parameter %s %s (type %s, %s - %s)%n", param.getAttribute("ParamId"),
                              param.getAttribute("ParamDesc"), param.getAttribute("ParamType"),
                              param.getAttribute("ParamStartDt"), param.getAttribute("ParamEndDt"));
            // OrgHcmSetup is read as a row iterator of the org rows belonging to this parameter
            // row.
            for (Row org : ((RowIterator) param.getAttribute("OrgHcmSetup")).getAllRowsInRange()) {
                System.out.printf("    Org %s %s%n", org.getAttribute("OrgId"), org.getAttribute("TransOrgNm"));
            }
        }
        Configuration.releaseRootApplicationModule(am, true);
    }
}
