package com.obvizo.v2.core.common.views.shadow.v2;

import com.obvizo.v2.core.common.views.shadow.v2.data.GBVirtualShadow;
import com.obvizo.v2.core.common.views.shadow.v2.data.ShadowListAbstract;

/**
 * A list cell whose shadow is drawn by its list ({@link ShadowItemDecoration}) rather than by
 * itself, so it can spill outside the cell: its own shadow, and the shadows it shares with its
 * neighbours (a group of cells drawn as one card).
 */
public interface ShadowDecorator {

    GBVirtualShadow getGlobalVirtualShadow();

    void setGlobalVirtualShadow(GBVirtualShadow virtualShadow);

    ShadowListAbstract getGlobalShadowListInfo();

    void setGlobalShadowListInfo(ShadowListAbstract<? extends AbsShadowDrawingInfo> shadowListInfo);
}
