// Stand-in for Oracle ADF's oracle.jbo.ApplicationModule client interface.
package oracle.jbo;

public interface ApplicationModule {
    ViewObject findViewObject(String name);

    Transaction getTransaction();
}
