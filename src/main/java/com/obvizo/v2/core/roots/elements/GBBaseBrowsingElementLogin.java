package com.obvizo.v2.core.roots.elements;

/**
 * The login row of a root menu: shows the signed-in user (name, photo) or the login invitation,
 * and leads to the profile section.
 */
public class GBBaseBrowsingElementLogin extends GBBaseBrowsingElementItem {

    public GBBaseBrowsingElementLogin(GBBaseBrowsingElementItem item) {
        super(item.getElementId(), ElementItemType.GBELEMENT_LOGIN, item.getBrowsingElementLocation(), item.getLinkNavigation(),
                item.getTitle(), item.getIcon(), item.getColor());
    }
}
