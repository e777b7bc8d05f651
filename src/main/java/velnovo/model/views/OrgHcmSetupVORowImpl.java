package velnovo.model.views;

import javax.el.ELContext;
import javax.el.ExpressionFactory;
import javax.el.ValueExpression;
import javax.faces.application.Application;
import javax.faces.context.FacesContext;

import oracle.jbo.Row;
import oracle.jbo.RowSet;
import oracle.jbo.domain.Timestamp;
import oracle.jbo.server.EntityImpl;
import oracle.jbo.server.ViewRowImpl;

/**
 * Row class for the OrgHcmSetup view, backed by entity index 0. The entity is exposed only as the
 * base EntityImpl.
 */
public class OrgHcmSetupVORowImpl extends ViewRowImpl {
    public static final int ENTITY_ORGHCMSETUPEO = 0;

    /**
     * The enum order must match the attribute order in the view definition. For example, OrgId is
     * index 3, TransOrgNm 11 and LovOrgNameVO1 12, and reordering an entry shifts every later
     * index.
     */
    public enum AttributesEnum {
        CldId,
        SlocId,
        HoOrgId,
        OrgId,
        ParamId,
        ParamStartDt,
        ParamEndDt,
        UsrIdCreate,
        UsrIdCreateDt,
        UsrIdMod,
        UsrIdModDt,
        TransOrgNm,
        LovOrgNameVO1;
        private static AttributesEnum[] vals = null;
        private static final int firstIndex = 0;

        public int index() {
            return AttributesEnum.firstIndex() + ordinal();
        }

        public static final int firstIndex() {
            return firstIndex;
        }

        public static int count() {
            return AttributesEnum.firstIndex() + AttributesEnum.staticValues().length;
        }

        /**
         * A single copy of values() is cached and shared; callers must not modify it.
         */
        public static final AttributesEnum[] staticValues() {
            if (vals == null) {
                vals = AttributesEnum.values();
            }
            return vals;
        }
    }

    /**
     * These are derived from the enum ordinals when the class loads.
     */
    public static final int CLDID = AttributesEnum.CldId.index();
    public static final int SLOCID = AttributesEnum.SlocId.index();
    public static final int HOORGID = AttributesEnum.HoOrgId.index();
    public static final int ORGID = AttributesEnum.OrgId.index();
    public static final int PARAMID = AttributesEnum.ParamId.index();
    public static final int PARAMSTARTDT = AttributesEnum.ParamStartDt.index();
    public static final int PARAMENDDT = AttributesEnum.ParamEndDt.index();
    public static final int USRIDCREATE = AttributesEnum.UsrIdCreate.index();
    public static final int USRIDCREATEDT = AttributesEnum.UsrIdCreateDt.index();
    public static final int USRIDMOD = AttributesEnum.UsrIdMod.index();
    public static final int USRIDMODDT = AttributesEnum.UsrIdModDt.index();
    public static final int TRANSORGNM = AttributesEnum.TransOrgNm.index();
    public static final int LOVORGNAMEVO1 = AttributesEnum.LovOrgNameVO1.index();

    /**
     * This is the default constructor (do not remove).
     */
    public OrgHcmSetupVORowImpl() {
    }

    /**
     * Gets OrgHcmSetupEO entity object.
     * @return the OrgHcmSetupEO
     */
    public EntityImpl getOrgHcmSetupEO() {
        // Entity 0 is returned as the base EntityImpl, with no typed accessors.
        return (EntityImpl) getEntity(ENTITY_ORGHCMSETUPEO);
    }

    /**
     * Gets the attribute value for CLD_ID using the alias name CldId.
     * @return the CLD ID
     */
    public String getCldId() {
        return (String) getAttributeInternal(CLDID);
    }

    /**
     * Sets <code>value</code> as the attribute value for CLD_ID using the alias name CldId.
     * @param value value to set the CLD ID
     */
    public void setCldId(String value) {
        setAttributeInternal(CLDID, value);
    }

    /**
     * Gets the attribute value for SLOC_ID using the alias name SlocId.
     * @return the SLOC ID
     */
    public Integer getSlocId() {
        return (Integer) getAttributeInternal(SLOCID);
    }

    /**
     * Sets <code>value</code> as the attribute value for SLOC_ID using the alias name SlocId.
     * @param value value to set the SLOC ID
     */
    public void setSlocId(Integer value) {
        setAttributeInternal(SLOCID, value);
    }

    /**
     * Gets the attribute value for HO_ORG_ID using the alias name HoOrgId.
     * @return the HO ORG ID
     */
    public String getHoOrgId() {
        return (String) getAttributeInternal(HOORGID);
    }

    /**
     * Sets <code>value</code> as the attribute value for HO_ORG_ID using the alias name HoOrgId.
     * @param value value to set the HO ORG ID
     */
    public void setHoOrgId(String value) {
        setAttributeInternal(HOORGID, value);
    }

    /**
     * Gets the attribute value for ORG_ID using the alias name OrgId.
     * @return the ORG ID
     */
    public String getOrgId() {
        return (String) getAttributeInternal(ORGID);
    }

    /**
     * Sets <code>value</code> as the attribute value for ORG_ID using the alias name OrgId.
     * @param value value to set the ORG ID
     */
    public void setOrgId(String value) {
        setAttributeInternal(ORGID, value);
    }

    /**
     * Gets the attribute value for PARAM_ID using the alias name ParamId.
     * @return the PARAM ID
     */
    public String getParamId() {
        return (String) getAttributeInternal(PARAMID);
    }

    /**
     * Sets <code>value</code> as the attribute value for PARAM_ID using the alias name ParamId.
     * @param value value to set the PARAM ID
     */
    public void setParamId(String value) {
        setAttributeInternal(PARAMID, value);
    }

    /**
     * Gets the attribute value for PARAM_START_DT using the alias name ParamStartDt.
     * @return the PARAM START DT
     */
    public Timestamp getParamStartDt() {
        return (Timestamp) getAttributeInternal(PARAMSTARTDT);
    }

    /**
     * Sets <code>value</code> as the attribute value for PARAM_START_DT using the alias name ParamStartDt.
     * @param value value to set the PARAM START DT
     */
    public void setParamStartDt(Timestamp value) {
        setAttributeInternal(PARAMSTARTDT, value);
    }

    /**
     * Gets the attribute value for PARAM_END_DT using the alias name ParamEndDt.
     * @return the PARAM END DT
     */
    public Timestamp getParamEndDt() {
        return (Timestamp) getAttributeInternal(PARAMENDDT);
    }

    /**
     * Sets <code>value</code> as the attribute value for PARAM_END_DT using the alias name ParamEndDt.
     * @param value value to set the PARAM END DT
     */
    public void setParamEndDt(Timestamp value) {
        setAttributeInternal(PARAMENDDT, value);
    }

    /**
     * Gets the attribute value for USR_ID_CREATE using the alias name UsrIdCreate.
     * @return the USR ID CREATE
     */
    public Integer getUsrIdCreate() {
        return (Integer) getAttributeInternal(USRIDCREATE);
    }

    /**
     * Sets <code>value</code> as the attribute value for USR_ID_CREATE using the alias name UsrIdCreate.
     * @param value value to set the USR ID CREATE
     */
    public void setUsrIdCreate(Integer value) {
        setAttributeInternal(USRIDCREATE, value);
    }

    /**
     * Gets the attribute value for USR_ID_CREATE_DT using the alias name UsrIdCreateDt.
     * @return the USR ID CREATE DT
     */
    public Timestamp getUsrIdCreateDt() {
        return (Timestamp) getAttributeInternal(USRIDCREATEDT);
    }

    /**
     * Sets <code>value</code> as the attribute value for USR_ID_CREATE_DT using the alias name UsrIdCreateDt.
     * @param value value to set the USR ID CREATE DT
     */
    public void setUsrIdCreateDt(Timestamp value) {
        setAttributeInternal(USRIDCREATEDT, value);
    }

    /**
     * Gets the attribute value for USR_ID_MOD using the alias name UsrIdMod.
     * @return the USR ID MOD
     */
    public Integer getUsrIdMod() {
        return (Integer) getAttributeInternal(USRIDMOD);
    }

    /**
     * Sets <code>value</code> as the attribute value for USR_ID_MOD using the alias name UsrIdMod.
     * @param value value to set the USR ID MOD
     */
    public void setUsrIdMod(Integer value) {
        setAttributeInternal(USRIDMOD, value);
    }

    /**
     * Gets the attribute value for USR_ID_MOD_DT using the alias name UsrIdModDt.
     * @return the USR ID MOD DT
     */
    public Timestamp getUsrIdModDt() {
        return (Timestamp) getAttributeInternal(USRIDMODDT);
    }

    /**
     * Sets <code>value</code> as the attribute value for USR_ID_MOD_DT using the alias name UsrIdModDt.
     * @param value value to set the USR ID MOD DT
     */
    public void setUsrIdModDt(Timestamp value) {
        setAttributeInternal(USRIDMODDT, value);
    }


    /**
     * Needs a FacesContext, so it works only during a JSF request. A null value throws at
     * toString, and unlike the module's resolvEl it returns a String.
     */
    public  String resolvEl(String data) {
      FacesContext fc=FacesContext.getCurrentInstance();
      Application app=fc.getApplication();
      ExpressionFactory elFactory = app.getExpressionFactory();
      ELContext elContext = fc.getELContext();
      ValueExpression valueExp = 
          elFactory.createValueExpression(elContext, data, Object.class);
      return valueExp.getValue(elContext).toString();
  
  }

    /**
     * Gets the attribute value for the calculated attribute TransOrgNm.
     * @return the TransOrgNm
     */
    public String getTransOrgNm() {
        // The value is computed on every read rather than stored, so each row read re-binds and
        // re-runs the LOV query once.
        String orgName=null;

        // The four binds limit the LOV to this row's CldId, HoOrgId, SlocId and OrgId. The names
        // must match the bind variables of the LOV view.
        getLovOrgNameVO1().setNamedWhereClauseParam("BindCldId", getCldId());
        getLovOrgNameVO1().setNamedWhereClauseParam("BindHoOrgid", getHoOrgId());
        getLovOrgNameVO1().setNamedWhereClauseParam("BindSlocId", getSlocId());
        getLovOrgNameVO1().setNamedWhereClauseParam("BindOrgId", getOrgId());
        getLovOrgNameVO1().executeQuery();
        // Only the first row whose OrgId matches is used.
        Row[] filteredRows=getLovOrgNameVO1().getFilteredRows("OrgId", getOrgId());
        
        if(filteredRows.length>0){
            // No match, or a null or empty OrgDesc, leaves the result null.
            if(filteredRows[0].getAttribute("OrgDesc")!=null && filteredRows[0].getAttribute("OrgDesc").toString().length()>0){
                orgName=filteredRows[0].getAttribute("OrgDesc").toString();
                
            }

        }

        return orgName;
     }

    /**
     * Sets <code>value</code> as the attribute value for the calculated attribute TransOrgNm.
     * @param value value to set the  TransOrgNm
     */
    public void setTransOrgNm(String value) {
        // getTransOrgNm computes its own value and does not read what this setter stores.
        setAttributeInternal(TRANSORGNM, value);
    }

    /**
     * Gets the view accessor <code>RowSet</code> LovOrgNameVO1.
     */
    public RowSet getLovOrgNameVO1() {
        // Row set behind the org-name lookup. getTransOrgNm re-binds and re-queries it on every
        // read.
        return (RowSet) getAttributeInternal(LOVORGNAMEVO1);
    }
}
