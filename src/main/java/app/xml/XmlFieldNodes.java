/*
 * Gathers the child nodes of the first "F" element of a DOM document into an instance-held list,
 * and calls AppUtils.dismissDialogs when that list holds exactly one node.
 */
package app.xml;

import com.zalrinix.fcdb.mobile.android.phone.application.BaseActivity;

import app.ui.AppUtils;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

public class XmlFieldNodes {
    private BaseActivity activity;
    /**
     * Never cleared; each call appends to this same list and returns it.
     */
    private ArrayList nodes = new ArrayList();

    public XmlFieldNodes(BaseActivity activity) {
        this.activity = activity;
    }

    public ArrayList collectNodes(Document doc) {
        doc.getDocumentElement().normalize();
        NodeList allFieldNodes = doc.getElementsByTagName("F");
        // item(0) is null when there is no "F" element, which leaves the list unchanged.
        if (allFieldNodes.item(0) != null)
        {
            NodeList innerNodeList = doc.getElementsByTagName("F").item(0).getChildNodes();
            for(int j = 0; j < innerNodeList.getLength(); j++) {
                nodes.add(innerNodeList.item(j));
            }
        }
        // The collected list persists across calls, so this is checked even without an "F" element
        if(nodes.size() == 1)
        {
            AppUtils.dismissDialogs(activity);
        }
        return nodes;
    }
}
