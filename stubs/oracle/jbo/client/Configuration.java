// Stand-in for Oracle ADF's oracle.jbo.client.Configuration: creates a root application
// module from its XML definition, on a JDBC connection taken from the system properties
// <configName>.url, .user and .password (default: PostgreSQL on localhost, database test).
package oracle.jbo.client;

import java.sql.DriverManager;
import java.sql.SQLException;

import oracle.jbo.ApplicationModule;
import oracle.jbo.JboException;
import oracle.jbo.server.ApplicationModuleImpl;

public class Configuration {
    public static ApplicationModule createRootApplicationModule(String qualifiedAMDefName, String configName) {
        try {
            return ApplicationModuleImpl.create(qualifiedAMDefName,
                DriverManager.getConnection(System.getProperty(configName + ".url", "jdbc:postgresql://localhost:5432/test"),
                                            System.getProperty(configName + ".user", "postgres"),
                                            System.getProperty(configName + ".password", "")));
        } catch (SQLException e) {
            throw new JboException(e);
        }
    }

    public static void releaseRootApplicationModule(ApplicationModule am, boolean remove) {
        ((ApplicationModuleImpl) am).getDBTransaction().closeConnection();
    }
}
