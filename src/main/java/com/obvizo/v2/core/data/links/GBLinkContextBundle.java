package com.obvizo.v2.core.data.links;

import android.content.Context;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

/**
 * This class represents the context to use to trigger a link.
 */
public class GBLinkContextBundle {
    private boolean isFromBrowsingMode = false;
    private boolean isFromSection = false;
    private boolean isFromWebview = false;
    private boolean isFromOtherApp = false;
    private boolean isFromTransversalPlayer = false;
    private WeakReference<Context> contextRef;
    private String sectionId;
    private String originalLink = "";
    private GBLinkScheme gbLinkScheme;

    /**
     * Base constructor. Should not be used as it will not describe the context properly for the link.
     * Note: is private. Use createXxxContext() methods to create a context.
     * @param context The context to use.
     * @param originalLink The link string.
     */
    private GBLinkContextBundle(Context context, String originalLink){
        // The context is held weakly so a bundle kept after its activity finishes does not keep
        // that activity alive; getContext() then returns null.
        contextRef = new WeakReference<Context>(context);
        this.originalLink = originalLink;
    }

    public boolean isFromBrowsingMode() {
        return isFromBrowsingMode;
    }

    public void setFromBrowsingMode(boolean isFromBrowsingMode) {
        this.isFromBrowsingMode = isFromBrowsingMode;
    }

    public void setFromSection(boolean isFromSection) {
        this.isFromSection = isFromSection;
    }

    /**
     * This reads the webview flag, so a bundle built with createWebviewContext() reports true
     * here.
     */
    public boolean isFromDetail() {
        return isFromWebview;
    }

    public void setFromWebview(boolean isFromWebview) {
        this.isFromWebview = isFromWebview;
    }

    public String getSectionId() {
        return sectionId;
    }

    public void setSectionId(String sectionId) {
        this.sectionId = sectionId;
    }

    public Context getContext() {
        // Reads the field into a local once so the null check and the get() act on the same
        // reference.
        Reference<Context> contextRef = this.contextRef;
        return contextRef != null ? contextRef.get() : null;
    }

    public String getOriginalLink() {
        return originalLink;
    }

    public GBLinkScheme getGbLinkScheme() {
        return gbLinkScheme;
    }

    public void setGbLinkScheme(GBLinkScheme gbLinkScheme) {
        this.gbLinkScheme = gbLinkScheme;
    }

    public boolean isFromOtherApp() {
        return isFromOtherApp;
    }

    public void setFromOtherApp(boolean isFromOtherApp){
        this.isFromOtherApp = isFromOtherApp;
    }

    public boolean isFromTransversalPlayer() {
        return isFromTransversalPlayer;
    }

    public void setFromTransversalPlayer(boolean transversalPlayer) {
        isFromTransversalPlayer = transversalPlayer;
    }

    /**
     * Creates a GBLinkContextBundle for a click from the webview.
     * @param context The context to give to the contextBundle.
     * @return The corresponding GBLinkContextBundle.
     */
    public static GBLinkContextBundle createWebviewContext(Context context, String link, String contextSectionId){
        // Only the webview flag is set; the other origin flags stay false, so callers can tell the
        // origin by which single flag is true.
        return new Builder(context, link).setFromWebview(true).setCurrentSectionId(contextSectionId).build();
    }

    /**
     * Creates a GBLinkContextBundle for a click from a section.
     * @param context The context to give to the contextBundle.
     * @return The corresponding GBLinkContextBundle.
     */
    public static GBLinkContextBundle createSectionContext(Context context, String link, String contextSectionId) {
        // Same as the four-argument form with the transversal player flag left false.
        return createSectionContext(context, link, contextSectionId, false);
    }

    /**
     * Creates a GBLinkContextBundle for a click from a section.
     * @param context The context to give to the contextBundle.
     * @param link The link string.
     * @param contextSectionId The id of the section in which we are.
     * @param isFromTransversalPlayer Indicating if the link is used from Transversal Player
     * @return The corresponding GBLinkContextBundle.
     */
    public static GBLinkContextBundle createSectionContext(Context context, String link, String contextSectionId, boolean isFromTransversalPlayer) {
        return new Builder(context, link).setFromSection(true).setCurrentSectionId(contextSectionId)
                .setIsFromTransversalPlayer(isFromTransversalPlayer).build();
    }

    /**
     * Creates a GBLinkContextBundle for a click from inside the app (browsingMode).
     * @param context The context to give to the contextBundle.
     * @return The corresponding GBLinkContextBundle.
     */
    public static GBLinkContextBundle createBrowsingModeContext(Context context, String link) {
        // No section id is recorded, so getSectionId() returns null for browsing mode bundles.
        return new Builder(context, link).setFromBrowsingMode(true).build();
    }

    /**
     * Creates a GBLinkContextBundle for a click from another app.
     * @param context The context to give to the contextBundle.
     * @param link The link string.
     * @return The corresponding GBLinkContextBundle.
     */
    public static GBLinkContextBundle createExternContext(Context context, String link) {
        // No section id is recorded, so getSectionId() returns null for links coming from another
        // app.
        return new Builder(context, link).setFromOtherApp(true).build();
    }

    /**
     * Builder class. Used as an easy way to create a GBLinkContextBundle. Don't forget to call build().
     * <ul>
     * <li> Use setFromSection to indicate that we are building a page which will be a section.</li>
     * <li> Use setFromWebview to indicate that we are building a page which first will be fetched inside a webView..</li>
     * <li> Use setFromOtherApp to indicate that we are building a page which is called from another app.</li>
     * <li> Use setFromBrowsingMode to indicate that we are building a page which is called from the inside of the app (deepLink).</li>
     * <li> Use setCurrentSectionId to indicate in which section we were when the link has been clicked.</li>
     * </ul>
     *
     */
    public static class Builder{
        /**
         * Every setter writes straight into this one instance, so setters called after build()
         * still change the bundle already returned.
         */
        protected GBLinkContextBundle itemBuilt;

        public Builder(Context context, String link){
            itemBuilt = new GBLinkContextBundle(context, link);
        }

        public Builder setFromSection(boolean isFromSection) {
            itemBuilt.setFromSection(isFromSection);
            return this;
        }

        public Builder setFromWebview(boolean isFromWebview) {
            itemBuilt.setFromWebview(isFromWebview);
            return this;
        }

        public Builder setFromOtherApp(boolean isFromOtherApp){
            itemBuilt.setFromOtherApp(isFromOtherApp);
            return this;
        }

        public Builder setFromBrowsingMode(boolean isFromBrowsingMode) {
            itemBuilt.setFromBrowsingMode(isFromBrowsingMode);
            return this;
        }

        public Builder setCurrentSectionId(String sectionId) {
            itemBuilt.setSectionId(sectionId);
            return this;
        }

        public Builder setIsFromTransversalPlayer(boolean isFromTransversalPlayer) {
            itemBuilt.setFromTransversalPlayer(isFromTransversalPlayer);
            return this;
        }

        /**
         * Returns the same instance each time rather than a copy, so two build() calls give one
         * shared object.
         */
        public GBLinkContextBundle build(){
            return itemBuilt;
        }
    }
}
