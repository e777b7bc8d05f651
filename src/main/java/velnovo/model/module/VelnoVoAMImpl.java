package velnovo.model.module;

import velnovo.model.module.common.VelnoVoAM;

import java.sql.CallableStatement;
import java.sql.SQLException;
import java.sql.Types;

import javax.el.ELContext;
import javax.el.ExpressionFactory;
import javax.el.ValueExpression;

import oracle.adf.share.ADFContext;
import oracle.jbo.JboException;
import oracle.jbo.Row;
import oracle.jbo.domain.Timestamp;
import oracle.jbo.server.ApplicationModuleImpl;
import oracle.jbo.server.RowQualifier;
import oracle.jbo.server.ViewLinkImpl;
import oracle.jbo.server.ViewObjectImpl;

/**
 * Application module behind the parameter setup pages. Its check methods answer with the strings
 * "Y" or "N" rather than a boolean, and each method defines what "Y" means.
 */
public class VelnoVoAMImpl extends ApplicationModuleImpl implements VelnoVoAM {
    
    public VelnoVoAMImpl() {
    }
    
    /**
     * Each string must match the instance name in the data model, since the lookup is by name.
     */
    public ViewObjectImpl getSearch1() {
        return (ViewObjectImpl)findViewObject("Search1");
    }
    
    public ViewObjectImpl getParameterType1() {
        return (ViewObjectImpl)findViewObject("ParameterType1");
    }
    
    public ViewObjectImpl getHcmSetup1() {
        return (ViewObjectImpl)findViewObject("HcmSetup1");
    }
    
    public ViewObjectImpl getOrgHcmSetup1() {
        return (ViewObjectImpl)findViewObject("OrgHcmSetup1");
    }
    
    public ViewLinkImpl getParamTypeTOHcmSetupVL1() {
        return (ViewLinkImpl)findViewLink("ParamTypeTOHcmSetupVL1");
    }
    
    public ViewLinkImpl getHcmSetupTOOrgHcmSetupVL1() {
        return (ViewLinkImpl)findViewLink("HcmSetupTOOrgHcmSetupVL1");
    }

    /**
     * Filters parameter types by the type selected in the search panel.
     */
    public void searchAction() {
        
        ViewObjectImpl srch=this.getSearch1();
        // Assumes Search1 has a current row; a null row throws a NullPointerException on the next
        // line.
        Row currentRow=srch.getCurrentRow();
        
        ViewObjectImpl param=this.getParameterType1();
        
        // The bind is set to null explicitly because bind values stay on the view object between
        // executions, so an earlier filter would otherwise still apply.
        if (currentRow.getAttribute("TransParameterTypeId") != null) 
        {
            param.setNamedWhereClauseParam("BindParamTypeId", currentRow.getAttribute("TransParameterTypeId"));
            
        } else 
        {
        param.setNamedWhereClauseParam("BindParamTypeId",null);
        }
        param.executeQuery();
    }

    /**
     * Reset Search Panel Action
     */
    public void resetSearchpanel() {
        
        ViewObjectImpl srch=this.getSearch1();
        // The panel attribute is cleared first, then the ParameterType1 bind is cleared and
        // re-queried, so the list and the panel both show the unfiltered state.
        Row currentRow=srch.getCurrentRow();
        
        // Set null to Binding Param in the view
        currentRow.setAttribute("TransParameterTypeId",null);

        // Reset bind variables applied previously
        this.getParameterType1().setNamedWhereClauseParam("BindParamTypeId",null);
        // Execute query to reflect the changes
        this.getParameterType1().executeQuery();
        
        // Executing query of Search results in VO

        srch.executeQuery();
        
    }
    
    /**
     * check if paramter name already exists for adding unique parameter name
     * @return String
     */
    public String paramNameValidator(String pName) {
        
        ViewObjectImpl hcmSetup1=this.getHcmSetup1();

        System.out.println("Parameter name is---"+pName);

        // Every key part comes from the current HcmSetup1 row, so a name counts as a duplicate
        // only within the same ParamType, HoOrgId, CldId and SlocId.
        Object ptype=hcmSetup1.getCurrentRow().getAttribute("ParamType");
        Object ho=hcmSetup1.getCurrentRow().getAttribute("HoOrgId");
        Object cld=hcmSetup1.getCurrentRow().getAttribute("CldId");
        Object sloc=hcmSetup1.getCurrentRow().getAttribute("SlocId");
        
        Row[] filteredRows;
        // ParamType and SlocId go into the clause unquoted as numbers, and the string keys go
        // through escapeLiteral. A null string key becomes the literal 'null'.
        RowQualifier rq=new RowQualifier(hcmSetup1);

        // Set the row qualifier for case insensitive name match
        
        rq.setWhereClause("ParamType="+ptype+" AND HoOrgId='"+escapeLiteral(ho)+"' AND upper(ParamDesc)=upper('"+escapeLiteral(pName)+"') AND CldId='"+escapeLiteral(cld)+"' AND SlocId="+sloc);
        
        // getFilteredRows tests the rows already held in the row set against the clause; it does
        // not run a new database query.
        filteredRows=hcmSetup1.getFilteredRows(rq);

        // "Y" means a duplicate exists. A single match that is the current row is the row being
        // edited, so it gives "N". For example, saving BASIC again under its own name gives "N",
        // and two rows named BASIC give "Y".
        if(filteredRows.length > 0){
            if(filteredRows.length==1 && filteredRows[0]!=hcmSetup1.getCurrentRow()){
                return "Y";
            }
            else if(filteredRows.length > 1){
                    return "Y";
                }
        }
        return "N";
    }

    /**
     * call stored function to generate parameter id for the current row
     */
    public void genParamId() {
        
        Row currentRow=this.getHcmSetup1().getCurrentRow();
        
        // Each of the four keys must be non-null, and SlocId and ParamType must be integer
        // strings, or this throws before the function is called.
        String cld=currentRow.getAttribute("CldId").toString();
        Integer sloc=Integer.parseInt(currentRow.getAttribute("SlocId").toString());
        String hoOrg=currentRow.getAttribute("HoOrgId").toString();
        Integer paramType=Integer.parseInt(currentRow.getAttribute("ParamType").toString());


        System.out.println("cld--"+cld+" sloc----"+sloc+" hoorg---"+hoOrg+"parmtype---"+paramType);
        
        // The seven values fill placeholders 2 to 8 in this order, so they must follow the
        // function's parameter order. hoOrg fills two of them.
        String rslt=(String)callStoredFunction(Types.VARCHAR, "FN_HCM_GET_PRF_ID(?,?,?,?,?,?,?)",
                                     new Object[]{sloc, cld,hoOrg,hoOrg,28502,0,"HCM$SETUP"});

        System.out.println("paramId genrated is---"+rslt);

        // A null or empty result leaves ParamId as it was.
        if(rslt!=null && rslt.length()>0){
            currentRow.setAttribute("ParamId", rslt);
        }
        this.getHcmSetup1().executeQuery();
    }

    /**
     * Re-executes the parameter setup and org link queries
     */
    public void execHcmSetup() {
        
        this.getHcmSetup1().executeQuery();
        
        this.getOrgHcmSetup1().executeQuery();
    }
    
    // call stored database function and return its result
    // Here stored is called using ADF Business Components approach
    protected Object callStoredFunction(int sqlReturnType, String stmt, Object[] bindVars) {
        CallableStatement st = null;
        try { // Create statement with PL/SQL block to invoke function
            // The call is wrapped as "begin ? := FN(...);end;", so placeholder 1 receives the
            // return value and the arguments start at 2.
            st = getDBTransaction().createCallableStatement("begin ? := " + stmt + ";end;", 0);
            // Register return type of function with JDBC
            st.registerOutParameter(1, sqlReturnType); // Set values of bind parameters if any
            if (bindVars != null){
                for (int z = 0; z < bindVars.length; z++){
                    // The z + 2 offset skips the return slot: bindVars[0] goes to placeholder 2.
                    st.setObject(z + 2, bindVars[z]);
                } 
            } // Execute statement
            st.executeUpdate();
            // Return value returned by function
            return st.getObject(1);
        } catch (SQLException e) {
            // The checked SQLException is rethrown unchecked, so callers need no throws clause.
            throw new JboException(e);
        } finally { 
            if (st != null) {
                try { 
                    // A failure on close also throws, and because it is thrown from finally it
                    // replaces any exception already raised in the try block.
                    st.close();
                } 
                catch (SQLException e) {
                    throw new JboException(e);
                }
            }
        }        
    }    

    /**
     * Links the org selected in the search panel to the current parameter
     */
    public void linkOrgToParam() {
        ViewObjectImpl orghcm=this.getOrgHcmSetup1();
        ViewObjectImpl dual=this.getSearch1();
            Row currentRow=dual.getCurrentRow();
        // When no org is chosen nothing is inserted, but the re-query below still runs.
        if(currentRow.getAttribute("TransOrgIdToAdd")!=null){
            String Org=currentRow.getAttribute("TransOrgIdToAdd").toString();
                //Create New Row
                Row createRow = this.getOrgHcmSetup1().createRow();
                //Set Attribute of that row
                createRow.setAttribute("OrgId", Org);
            createRow.setAttribute("ParamStartDt", currentRow.getAttribute("TransStartDt"));
            createRow.setAttribute("ParamEndDt", currentRow.getAttribute("TransEndDt"));
                //Insert the row
                orghcm.insertRow(createRow);
        }
        orghcm.executeQuery();
    
    }

    /**
     * Resolve EL path to get cld,sloc,hoorg
     * @param data
     * @return
     */
    public Object resolvEl(String data) {
        ADFContext fc=ADFContext.getCurrent();
        // The expression is evaluated against the current ADF context, and the result can be null.
        ExpressionFactory elFactory = fc.getExpressionFactory();
        ELContext elContext = fc.getELContext();
        ValueExpression valueExp =elFactory.createValueExpression(elContext, data, Object.class);
        return valueExp.getValue(elContext);
    }
    
    /**
     * prevent from adding org link to param as row already exists
     * @return String Y/N
     */    
    public String orgLinkValidator() {
        ViewObjectImpl orghcm=this.getOrgHcmSetup1();
        
        // toString and parseInt throw if a page-flow value is missing or if SLOC is not numeric.
        Object cld=this.resolvEl("#{pageFlowScope.GLBL_APP_CLD_ID}").toString();
        Object sloc=Integer.parseInt(this.resolvEl("#{pageFlowScope.GLBL_APP_SERV_LOC}").toString());
        Object hoOrg=this.resolvEl("#{pageFlowScope.GLBL_HO_ORG_ID}").toString();
        
        Object paramId=this.getHcmSetup1().getCurrentRow().getAttribute("ParamId");
        
        Object org=this.getSearch1().getCurrentRow().getAttribute("TransOrgIdToAdd");
        
        Row[] filteredRows;
        RowQualifier rq=new RowQualifier(orghcm);
        
        System.out.println("cld--"+cld+"sloc--"+sloc+"hoorg--"+hoOrg+"param--"+paramId+"org---"+org);
        
        // Unlike paramNameValidator, the keys here come from page-flow scope. SlocId stays
        // unquoted as an integer.
        rq.setWhereClause("CldId='"+escapeLiteral(cld)+"' AND ParamId='"+escapeLiteral(paramId)+"' AND HoOrgId='"+escapeLiteral(hoOrg)+"' AND OrgId='"+escapeLiteral(org)+"' AND SlocId="+sloc);
        filteredRows=orghcm.getFilteredRows(rq);
        System.out.println("org filter row count--"+filteredRows.length);
        // "Y" means the org is already linked to this parameter.
        if(filteredRows.length ==0 && filteredRows.length < 1)
        return "N";
        else 
            return "Y";
    }

    // Doubles single quotes so the value stays inside a quoted literal
    private static String escapeLiteral(Object value) {
        // For example, O'BRIEN becomes O''BRIEN; a null value becomes the text null.
        return String.valueOf(value).replace("'", "''");
    }

    /**
     * Validate org start date according to current parameter end date
     * @param sd Timestamp
     * @return String Y/N
     */
    public String orgSdateValid(Timestamp sd) {
        ViewObjectImpl hcmSetup1=this.getHcmSetup1();
        // With no parameter end date there is nothing to exceed, so the answer is "N".
        if(hcmSetup1.getCurrentRow().getAttribute("ParamEndDt")!=null && hcmSetup1.getCurrentRow().getAttribute("ParamEndDt").toString().length()>0){
            Timestamp pEndDate=(Timestamp)hcmSetup1.getCurrentRow().getAttribute("ParamEndDt");
            try {
                // "Y" only when sd is strictly after the parameter end date, so an equal value
                // gives "N". A null sd throws here.
                if(sd.dateValue().after(pEndDate.dateValue()))
                 {
                        return "Y";
                    }                
            } catch (SQLException e) {
                // A failed date conversion is reported as "N".
                return "N";
            }
        }    
        return "N";
    }
    
    /**
     * Validate Org end date according to current parameter end date
     * @param ed Timestamp
     * @return String Y/N
     */
    public String orgEndDtValid(Timestamp ed) {
        ViewObjectImpl hcmSetup1=this.getHcmSetup1();
        if(hcmSetup1.getCurrentRow().getAttribute("ParamEndDt")!=null && hcmSetup1.getCurrentRow().getAttribute("ParamEndDt").toString().length()>0){
            Timestamp pEndDate=(Timestamp)hcmSetup1.getCurrentRow().getAttribute("ParamEndDt");
            try {
                // The org end date is checked against the parameter end date, with the same
                // strict-after rule as orgSdateValid.
                if(ed.dateValue().after(pEndDate.dateValue()))
                 {
                        return "Y";
                    }                
            } catch (SQLException e) {
                return "N";
            }
        }    
        return "N";    
    }

    
    /**
     * delete parameter in condition if is not mapped to org
     * @return String Y/N
     */
    public String chkDeleteParam() {
        Row currentRow=this.getHcmSetup1().getCurrentRow();
        String id=currentRow.getAttribute("ParamId").toString();
        // Only OrgHcmSetup1 rows already in its row set are counted. A null ParamId throws at
        // toString above.
        Row[] filteredRows=this.getOrgHcmSetup1().getFilteredRows("ParamId", id);
        System.out.println("filter row length at delete---"+filteredRows.length);
        // "Y" means no org link was found, so the parameter may be deleted.
        if(filteredRows.length>0)
         {
                return "N";
            }
        else
         {
        return "Y";
        }
    }
    
    /**
     * Set cld,ho,sloc bind variables on page load
     */
    public void bindVarSetOnPageLoad(String hoOrg,String cld, Integer sloc) {
        
        
        System.out.println("CldId='"+cld+"' and SlocId="+sloc+" and HoOrg='"+hoOrg+"'");
        
        // These bind names must match the ones in the HcmSetup1 query; the values take effect only
        // on the executeQuery below.
        this.getHcmSetup1().setNamedWhereClauseParam("cldIdBindVar", cld);
        this.getHcmSetup1().setNamedWhereClauseParam("hoOrgIdBindVar", hoOrg);
        this.getHcmSetup1().setNamedWhereClauseParam("slocIdBindVar", sloc);
        this.getHcmSetup1().executeQuery();
    }
}
