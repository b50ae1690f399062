/*
 * Files menu entries from XML nodes into shared menu data instead of building a view. createObject
 * adds each node's request code and label to the application-wide menu tree and label maps, and it
 * always returns null. Every view method is empty. Entries from successive nodes accumulate in the
 * same static tree.
 */
package com.zalrinix.fcdb.mobile.android.phone.mleapdatatypes;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.zalrinix.fcdb.mobile.android.phone.application.BaseActivity;

import java.util.LinkedHashMap;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

import app.ui.AppUtils;

import app.state.AppConfig;

import app.style.StyleSheet;

import logging.Logger;

public class MenuType extends MleapDataTypeAbstract {
    /**
     * Captured once when the class loads, so every instance adds to the same tree.
     */
    static LinkedHashMap menuTree = AppConfig.getInstance().menuTree;
    private AppConfig menuRegistry = AppConfig.getInstance();

    @Override
    public Object createObject(ViewGroup layout, Node node, int[] screenDim, StyleSheet fieldFactory, BaseActivity activity) {
        try {
            NamedNodeMap attributes = node.getAttributes();
            // A missing t2, r, t1, l or l1 attribute makes getNamedItem return null and throws
            // here, before anything is registered. The exception is logged and null is returned.
            String menuCode2 = attributes.getNamedItem("t2").getNodeValue();
            String menuCode = attributes.getNamedItem("r").getNodeValue();
            String menuCode1 = attributes.getNamedItem("t1").getNodeValue();
            String menuCodeLabel = attributes.getNamedItem("l").getNodeValue();
            // The group label is kept only when l1 is non-blank and the request code is non-empty.
            if (attributes.getNamedItem("l1").getNodeValue() != null && !AppUtils.isBlank(attributes.getNamedItem("l1").getNodeValue()) && menuCode != null && !menuCode.equals("")) {
                this.menuRegistry.menuGroupLabels.put(menuCode, attributes.getNamedItem("l1").getNodeValue());
            }
            this.menuRegistry.menuLabels.put(menuCode, menuCodeLabel);
            // Tree levels: t1 -> t2 -> request code -> label, each level carrying its own "Label" entry
            if (menuTree.containsKey(menuCode1)) {
                // Under an existing top and second level, the first label seen for a request code
                // is kept and later ones are ignored.
                if (((LinkedHashMap) menuTree.get(menuCode1)).containsKey(menuCode2)) {
                    if (!((LinkedHashMap) ((LinkedHashMap) menuTree.get(menuCode1)).get(menuCode2)).containsKey(menuCode)) {
                        ((LinkedHashMap) ((LinkedHashMap) menuTree.get(menuCode1)).get(menuCode2)).put(menuCode, attributes.getNamedItem("l").getNodeValue());
                    }
                } else {
                    LinkedHashMap<String, String> menuCodes = new LinkedHashMap<>();
                    menuCodes.put("Label", attributes.getNamedItem("l2").getNodeValue());
                    menuCodes.put(menuCode, attributes.getNamedItem("l").getNodeValue());
                    ((LinkedHashMap) menuTree.get(menuCode1)).put(menuCode2, menuCodes);
                }
            } else {
                LinkedHashMap<String, Object> menuCodes = new LinkedHashMap<>();
                LinkedHashMap<String, String> menuCodes2 = new LinkedHashMap<>();
                // Code "000" places the request code directly at the top level, mapped to its
                // label, with no nested levels. Any other new t1 builds both levels: t1 "A", t2
                // "B", r "R1" gives A -> {Label: l1, B -> {Label: l2, R1: l}}.
                if ("000".equalsIgnoreCase(menuCode1)) {
                    Logger.log("putting for 000==> " + menuCode + "   " + menuCodeLabel);
                    menuTree.put(menuCode, menuCodeLabel);
                } else {
                    menuCodes2.put("Label", attributes.getNamedItem("l2").getNodeValue());
                    menuCodes2.put(menuCode, attributes.getNamedItem("l").getNodeValue());
                    menuCodes.put("Label", attributes.getNamedItem("l1").getNodeValue());
                    menuCodes.put(menuCode2, menuCodes2);
                    menuTree.put(menuCode1, menuCodes);
                }
            }
            return null;
        } catch (Exception e) {
            Logger.log(Log.getStackTraceString(e));
            return null;
        }
    }

    @Override
    public void disableView() {
    }

    @Override
    public void enableView() {
    }

    @Override
    public View getView() {
        return null;
    }

    @Override
    public void resetView() {
    }

    @Override
    public void setValues(Node node) {
    }
}
