// Stand-in for Oracle ADF's oracle.jbo.server.ViewLinkImpl: joins a detail to its master's
// current row (a view link instance) or to one row (a view link accessor).
package oracle.jbo.server;

import java.util.List;

import oracle.jbo.Row;

import org.w3c.dom.Element;

public class ViewLinkImpl {
    final String[] sourceAttrs, destinationAttrs;
    final String destinationDef;
    private final ViewObjectImpl master;
    private final Row masterRow;

    ViewLinkImpl(String defName, ViewObjectImpl master, Row masterRow) {
        List<Element> ends = ViewObjectImpl.children(ViewObjectImpl.load(defName), "ViewLinkDefEnd");
        sourceAttrs = attributes(ends.get(0));
        destinationAttrs = attributes(ends.get(1));
        destinationDef = ends.get(1).getAttribute("Owner");
        this.master = master;
        this.masterRow = masterRow;
    }

    private static String[] attributes(Element end) {
        List<Element> items = ViewObjectImpl.children((Element) end.getElementsByTagName("AttrArray").item(0), "Item");
        String[] names = new String[items.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = ViewObjectImpl.last(items.get(i).getAttribute("Value"));
        }
        return names;
    }

    Row getMasterRow() {
        return masterRow != null ? masterRow : master.getCurrentRow();
    }
}
