/*
 * Declares the operations that clients can call on the application module; its validators return
 * the strings "Y" or "N" rather than booleans.
 */
package velnovo.model.module.common;

import oracle.jbo.ApplicationModule;
import oracle.jbo.domain.Timestamp;

public interface VelnoVoAM extends ApplicationModule {
        
    void searchAction();
    
    /**
     * Returns "Y" when some other setup row already uses this name, compared without regard to
     * case.
     */
    String paramNameValidator(String pName);

    void genParamId();

    void linkOrgToParam();

    String orgLinkValidator();
    
    void resetSearchpanel();

    void execHcmSetup();

    String orgSdateValid(Timestamp sd);

    String orgEndDtValid(Timestamp ed);

    String chkDeleteParam();

    void bindVarSetOnPageLoad(String hoOrg, String cld, Integer sloc);

}
