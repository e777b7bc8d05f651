/*
 * Drives the module through its page's jobs against a live PostgreSQL database. setUp rebuilds the
 * schema and fixed rows on a separate connection, puts the session context in the page-flow scope,
 * then creates the root module and runs its page load. Each test acts through the module's view
 * objects, search row and action methods. It then checks the rows they show, the Y/N answers of
 * the module's checks, or what a commit left in the tables, read back with the same sql helper.
 * tearDown releases the module, so each test gets a new module over freshly truncated tables.
 */
package velnovo.model.module;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import oracle.adf.share.ADFContext;
import oracle.jbo.Row;
import oracle.jbo.RowIterator;
import oracle.jbo.client.Configuration;
import oracle.jbo.domain.Timestamp;
import oracle.jbo.server.ViewObjectImpl;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The page's jobs through the module as the sample client creates it, on PostgreSQL
 * (cloud id C1, location 1, head org 01; parameter 1 ends 2026-06-30 and is linked to org 10).
 */
public class VelnoVoAMImplTest {
    private VelnoVoAMImpl am;

    @BeforeEach
    public void setUp() throws Exception {
        // TRUNCATE clears rows that an earlier test committed, so every test starts from the same
        // data. The row under head org 02 reuses parameter id 1, which shows that queries and
        // deletes keep to head org 01. 'O''NEIL' is SQL for a name holding one quote.
        sql(new String(Files.readAllBytes(Paths.get("db/schema.sql")), StandardCharsets.UTF_8) +
            ";TRUNCATE HCM$PARAM$TYPE, HCM$SETUP, ORG$HCM$SETUP, ORG$, USR$" +
            ";INSERT INTO HCM$PARAM$TYPE VALUES (1, 'ALLOWANCE'), (2, 'DEDUCTION')" +
            ";INSERT INTO HCM$SETUP (CLD_ID, SLOC_ID, HO_ORG_ID, PARAM_TYPE, PARAM_ID, PARAM_DESC, PARAM_END_DT) VALUES" +
            " ('C1', 1, '01', 1, '1', 'BASIC', '2026-06-30'), ('C1', 1, '01', 1, '2', 'O''NEIL', NULL)," +
            " ('C1', 1, '01', 1, '3', 'BED AND BOARD', NULL), ('C1', 1, '01', 2, '4', 'TAX', NULL), ('C1', 1, '02', 1, '1', 'OTHER', NULL)" +
            ";INSERT INTO ORG$ VALUES ('C1', 1, '01', '10', 'SALES'), ('C1', 1, '01', '20', 'PLANT')" +
            ";INSERT INTO ORG$HCM$SETUP (CLD_ID, SLOC_ID, HO_ORG_ID, ORG_ID, PARAM_ID) VALUES ('C1', 1, '01', '10', '1')" +
            ";INSERT INTO USR$ VALUES (1, 'ADMIN')");
        // These keys are filled before the module exists, and the search row's TransCldId,
        // TransSlocId, TransHoOrgId and TransOrgId are read from them. The location is stored as
        // the string "1" but is read back as the number 1.
        Map<String, Object> scope = ADFContext.getCurrent().getPageFlowScope();
        scope.put("GLBL_APP_CLD_ID", "C1");
        scope.put("GLBL_APP_SERV_LOC", "1");
        scope.put("GLBL_HO_ORG_ID", "01");
        scope.put("GLBL_APP_USR_ORG", "01");
        // The configuration name picks the system properties for the module's connection; they are
        // the same ones, with the same defaults, that sql uses, so both reach one database.
        am = (VelnoVoAMImpl) Configuration.createRootApplicationModule("velnovo.model.module.VelnoVoAM", "VelnoVoAMLocal");
        // After the page load, type 1 (ALLOWANCE) is current with parameters 1, 2 and 3, and
        // parameter 1 is the current row.
        am.bindVarSetOnPageLoad("01", "C1", 1);
    }

    @AfterEach
    public void tearDown() {
        Configuration.releaseRootApplicationModule(am, true);
    }

    // Runs statements on a connection of its own (the module's settings), committed
    private static List<String> sql(String statements) throws Exception {
        List<String> values = new ArrayList<String>();
        try (Connection c = DriverManager.getConnection(System.getProperty("VelnoVoAMLocal.url", "jdbc:postgresql://localhost:5432/test"),
                                                    System.getProperty("VelnoVoAMLocal.user", "postgres"),
                                                    System.getProperty("VelnoVoAMLocal.password", ""));
             Statement st = c.createStatement()) {
            // Only the first result is read, and only when it is a query; its first column comes
            // back as strings, in row order.
            if (st.execute(statements)) {
                ResultSet rs = st.getResultSet();
                while (rs.next()) {
                    values.add(rs.getString(1));
                }
            }
        }
        return values;
    }

    private static List<Object> values(RowIterator rows, String attr) {
        List<Object> values = new ArrayList<Object>();
        for (Row row : rows.getAllRowsInRange()) {
            values.add(row.getAttribute(attr));
        }
        return values;
    }

    private static Timestamp date(String day) {
        return new Timestamp(java.sql.Timestamp.valueOf(day + " 00:00:00"));
    }

    /**
     * insertRow comes before the attributes are set, so the row is already current and under the
     * current type when its setters run.
     */
    private Row newParameter(String desc) {
        Row row = am.getHcmSetup1().createRow();
        am.getHcmSetup1().insertRow(row);
        row.setAttribute("CldId", "C1");
        row.setAttribute("SlocId", 1);
        row.setAttribute("HoOrgId", "01");
        row.setAttribute("ParamDesc", desc);
        return row;
    }

    // Page load, masters and details, search, refresh, choice lists, start

    @Test
    public void pageLoadShowsTheOrgsParametersOfTheSelectedType() {
        assertEquals(Arrays.asList("1", "2", "3"), values(am.getHcmSetup1(), "ParamId"));
    }

    @Test
    public void detailsFollowTheirMasters() {
        // Parameter 1 has one link (org 10). The second row, parameter 2, has none, and type 2's
        // only parameter is 4.
        assertEquals(Arrays.asList("10"), values(am.getOrgHcmSetup1(), "OrgId"));
        am.getHcmSetup1().setCurrentRow(am.getHcmSetup1().getAllRowsInRange()[1]);
        assertEquals(Arrays.asList(), values(am.getOrgHcmSetup1(), "OrgId"));
        am.getParameterType1().setCurrentRow(am.getParameterType1().getAllRowsInRange()[1]);
        assertEquals(Arrays.asList("4"), values(am.getHcmSetup1(), "ParamId"));
    }

    @Test
    public void searchByTypeGivesThatTypeAndNoTypeGivesAll() {
        Row search = am.getSearch1().getCurrentRow();
        search.setAttribute("TransParameterTypeId", 2);
        am.searchAction();
        assertEquals(Arrays.asList(2), values(am.getParameterType1(), "ParamTypeId"));
        search.setAttribute("TransParameterTypeId", null);
        am.searchAction();
        assertEquals(Arrays.asList(1, 2), values(am.getParameterType1(), "ParamTypeId"));
    }

    @Test
    public void resetSearchClearsTheTypeAndGivesAll() {
        am.getSearch1().getCurrentRow().setAttribute("TransParameterTypeId", 2);
        am.searchAction();
        am.resetSearchpanel();
        assertNull(am.getSearch1().getCurrentRow().getAttribute("TransParameterTypeId"));
        assertEquals(Arrays.asList(1, 2), values(am.getParameterType1(), "ParamTypeId"));
    }

    @Test
    public void refreshRereadsParametersAndOrgLinks() throws Exception {
        assertEquals(3, am.getHcmSetup1().getAllRowsInRange().length);
        assertEquals(1, am.getOrgHcmSetup1().getAllRowsInRange().length);
        // These rows are committed on another connection, so the module sees them only once
        // execHcmSetup reruns its queries. The new org link under parameter 1 shows that the
        // detail is reread as well.
        sql("INSERT INTO HCM$SETUP (CLD_ID, SLOC_ID, HO_ORG_ID, PARAM_TYPE, PARAM_ID) VALUES ('C1', 1, '01', 1, '5')" +
            ";INSERT INTO ORG$HCM$SETUP (CLD_ID, SLOC_ID, HO_ORG_ID, ORG_ID, PARAM_ID) VALUES ('C1', 1, '01', '20', '1')");
        am.execHcmSetup();
        assertEquals(Arrays.asList("1", "2", "3", "5"), values(am.getHcmSetup1(), "ParamId"));
        assertEquals(Arrays.asList("10", "20"), values(am.getOrgHcmSetup1(), "OrgId"));
    }

    @Test
    public void accessorsGiveTheirRows() {
        Row param = am.getHcmSetup1().getCurrentRow();
        // Accessor attributes give row sets: the user list, and the links of this parameter only.
        // The assertSame shows that a second read returns the same row set object.
        assertEquals(Arrays.asList("ADMIN"), values((RowIterator) param.getAttribute("LovUserNameVO1"), "UsrName"));
        assertEquals(Arrays.asList("10"), values((RowIterator) param.getAttribute("OrgHcmSetup"), "OrgId"));
        assertSame(param.getAttribute("OrgHcmSetup"), param.getAttribute("OrgHcmSetup"));
        Row search = am.getSearch1().getCurrentRow();
        assertEquals(Arrays.asList(1, 2), values((RowIterator) search.getAttribute("ParameterTypeVO1"), "ParamTypeId"));
        // Five is every HCM$SETUP row inserted in setUp, including the one under head org 02.
        assertEquals(5, ((RowIterator) search.getAttribute("LovParameterVO1")).getAllRowsInRange().length);
        assertEquals(Arrays.asList("SALES", "PLANT"), values((RowIterator) search.getAttribute("LovOrgnisationVO1"), "OrgDesc"));
    }

    @Test
    public void sampleClientPrintsThePage() {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // System.out is restored in finally, so an exception from main leaves later output
        // unaffected. The captured text is the assertion message, so a failure shows what was
        // printed.
        System.setOut(new PrintStream(printed));
        try {
            VelnoVoAMSample.main(new String[] { "C1", "1", "01", "01" });
        } finally {
            System.setOut(out);
        }
        String page = printed.toString();
        assertTrue(page.contains("Type 2 DEDUCTION") && page.contains("Parameter 1 BASIC") && page.contains("Org 10 SALES"), page);
    }

    // New parameter, name check, id, save, delete check

    @Test
    public void newParameterTakesTheMastersTypeAndAnUpperCaseName() {
        Row row = newParameter("late fee");
        // The type comes from the current master, type 1, and the setter upper-cases the name.
        assertEquals(1, row.getAttribute("ParamType"));
        assertEquals("LATE FEE", row.getAttribute("ParamDesc"));
        assertSame(row, am.getHcmSetup1().getCurrentRow());
    }

    @Test
    public void nameCheckFindsOtherRowsInAnyCase() {
        // Y means another parameter of the current type already has the name in any case. BASIC is
        // the current row itself, so it gives N. BED AND BOARD is parameter 3, so it gives Y. TAX
        // is of type 2, so it gives N.
        assertEquals("N", am.paramNameValidator("basic"));
        assertEquals("Y", am.paramNameValidator("Bed and Board"));
        assertEquals("N", am.paramNameValidator("TAX"));
    }

    @Test
    public void nameCheckTakesQuotesAsPlainText() {
        assertEquals("Y", am.paramNameValidator("o'neil"));
        // The whole text, quotes and AND included, is compared as one name, so it matches no
        // parameter.
        assertEquals("N", am.paramNameValidator("BASIC' AND ParamType=1 AND 'A'='A"));
    }

    @Test
    public void genParamIdGivesTheNextFreeIdAndKeepsTheRow() {
        newParameter("late fee");
        // Ids 1 to 4 are taken in head org 01 across both types, so the next is 5 and then 6. Each
        // new row keeps its name after the id is set.
        am.genParamId();
        Row[] kept = am.getHcmSetup1().getFilteredRows("ParamId", "5");
        assertEquals("LATE FEE", kept[0].getAttribute("ParamDesc"));
        newParameter("bonus");
        am.genParamId();
        assertEquals("BONUS", am.getHcmSetup1().getFilteredRows("ParamId", "6")[0].getAttribute("ParamDesc"));
    }

    @Test
    public void commitWritesNewAndChangedRows() throws Exception {
        newParameter("late fee");
        am.genParamId();
        am.getHcmSetup1().getFilteredRows("ParamId", "2")[0].setAttribute("ParamDesc", "o'brien");
        am.getTransaction().commit();
        // The new row is inserted and parameter 2 is updated in place, upper-cased. Only committed
        // data is visible to sql's own connection.
        assertEquals(Arrays.asList("BASIC", "O'BRIEN", "BED AND BOARD", "TAX", "LATE FEE"),
                     sql("SELECT PARAM_DESC FROM HCM$SETUP WHERE HO_ORG_ID = '01' ORDER BY PARAM_ID"));
    }

    @Test
    public void rollbackDropsWhatWasNotCommitted() throws Exception {
        newParameter("late fee");
        am.genParamId();
        am.getHcmSetup1().getCurrentRow().setAttribute("ParamDesc", "changed");
        // Rollback drops the new row and the pending change; the commit after it has nothing left
        // to write.
        am.getTransaction().rollback();
        am.getTransaction().commit();
        assertEquals(Arrays.asList("BASIC", "O'NEIL", "BED AND BOARD", "TAX"),
                     sql("SELECT PARAM_DESC FROM HCM$SETUP WHERE HO_ORG_ID = '01' ORDER BY PARAM_ID"));
    }

    @Test
    public void deleteCheckRefusesLinkedParametersAndDeleteIsSaved() throws Exception {
        // Parameter 1 is linked to org 10, so it gives N; parameter 2 has no links, so it gives Y.
        assertEquals("N", am.chkDeleteParam());
        am.getHcmSetup1().setCurrentRow(am.getHcmSetup1().getAllRowsInRange()[1]);
        assertEquals("Y", am.chkDeleteParam());
        am.getHcmSetup1().getCurrentRow().remove();
        am.getTransaction().commit();
        // Parameter 2 is gone from head org 01, and head org 02's parameter 1 is still there, so
        // the delete is keyed on more than PARAM_ID.
        assertEquals(Arrays.asList("1", "1", "3", "4"), sql("SELECT PARAM_ID FROM HCM$SETUP ORDER BY PARAM_ID"));
    }

    // Org links

    @Test
    public void searchPanelReadsItsContextFromThePageFlowScope() {
        Row search = am.getSearch1().getCurrentRow();
        assertEquals("C1", search.getAttribute("TransCldId"));
        assertEquals(1, search.getAttribute("TransSlocId"));
        assertEquals("01", search.getAttribute("TransHoOrgId"));
        assertEquals("01", search.getAttribute("TransOrgId"));
    }

    @Test
    public void orgLinkCheckTellsLinkedOrgs() {
        Row search = am.getSearch1().getCurrentRow();
        search.setAttribute("TransOrgIdToAdd", "10");
        // Y means the org is already linked to the current parameter: 10 is linked, 20 is not.
        assertEquals("Y", am.orgLinkValidator());
        search.setAttribute("TransOrgIdToAdd", "20");
        assertEquals("N", am.orgLinkValidator());
    }

    @Test
    public void linkOrgToParamAddsASavedLink() throws Exception {
        Row search = am.getSearch1().getCurrentRow();
        search.setAttribute("TransOrgIdToAdd", "20");
        search.setAttribute("TransStartDt", date("2026-07-01"));
        search.setAttribute("TransEndDt", date("2026-12-31"));
        am.linkOrgToParam();
        // The new link is in the detail before commit and already counts for orgLinkValidator. On
        // commit it takes the search row's context and the current parameter, 1.
        assertEquals(Arrays.asList("10", "20"), values(am.getOrgHcmSetup1(), "OrgId"));
        assertEquals("Y", am.orgLinkValidator());
        am.getTransaction().commit();
        assertEquals(Arrays.asList("C1 1 01 1 2026-07-01 00:00:00 2026-12-31 00:00:00"),
                     sql("SELECT CONCAT_WS(' ', CLD_ID, SLOC_ID, HO_ORG_ID, PARAM_ID, PARAM_START_DT, PARAM_END_DT)" +
                         " FROM ORG$HCM$SETUP WHERE ORG_ID = '20'"));
    }

    @Test
    public void linkOrgToParamWithNoOrgAddsNothing() {
        // TransOrgIdToAdd is unset, so no link row is made.
        am.linkOrgToParam();
        assertEquals(Arrays.asList("10"), values(am.getOrgHcmSetup1(), "OrgId"));
    }

    @Test
    public void orgDatesMustBeAfterTheParametersEndDate() {
        // Dates are checked against the current parameter's end date: the day after it gives Y,
        // and an earlier day in the same month gives N. Parameter 2 has no end date, so both
        // checks give N.
        assertEquals("Y", am.orgSdateValid(date("2026-07-01")));
        assertEquals("N", am.orgSdateValid(date("2026-06-01")));
        assertEquals("Y", am.orgEndDtValid(date("2026-07-01")));
        assertEquals("N", am.orgEndDtValid(date("2026-06-01")));
        am.getHcmSetup1().setCurrentRow(am.getHcmSetup1().getAllRowsInRange()[1]);
        assertEquals("N", am.orgSdateValid(date("2026-07-01")));
        assertEquals("N", am.orgEndDtValid(date("2026-07-01")));
    }

    @Test
    public void orgNameComesFromTheOrgTable() {
        ViewObjectImpl links = am.getOrgHcmSetup1();
        assertEquals("SALES", links.getCurrentRow().getAttribute("TransOrgNm"));
        // The row is created but never inserted; its TransOrgNm is looked up from ORG$ by OrgId,
        // and an id with no org gives null.
        Row unknown = links.createRow();
        unknown.setAttribute("OrgId", "99");
        assertNull(unknown.getAttribute("TransOrgNm"));
    }
}
