/*
 * Loads the widgets configured for one section and passes their built display items to weakly held
 * listeners. loadWidgets creates one loader per valid widget id and then calls startLoadWidgets.
 * That method builds static loaders at once and groups eligible content loaders into one
 * aggregated request to WidgetsRequestManager. The answer comes back through itemsRetrieved or
 * itemsNotRetrieved, which make the loaders build their items, and each loader reports back
 * through onWidgetItemsBuilt. Items are ranked by the order of ids in settings. The first
 * notification after a clean load tells listeners to clear their list, and cleanWidgetLoaders is
 * meant for disposal.
 */
package com.obvizo.v2.core.widgets;

import android.content.Context;

import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.modules.ads.AdsModuleManager;
import com.obvizo.v2.modules.commerce.GBCommerceModuleManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings("rawtypes")
public class WidgetsManager implements WidgetLoader.WidgetLoaderListener, IDataManager.ItemsAggregatListener {

	/**
	 * The boolean passed as isFirstCall is the clean-list flag from notifyDataSetChanged: true
	 * means the receiver should replace its items instead of adding to them.
	 */
	public interface WidgetManagerListener {
		void onDataRefreshedSuccess(List<GBWidgetItem> widgetItems, boolean isFirstCall);
		void onDataRefreshedError();
	}

	private Context mContext;
	/**
	 * Weak references keep listeners from being held alive by this manager; entries whose referent
	 * was collected are skipped when notifying but stay in the list.
	 */
	private List<WeakReference<WidgetManagerListener>> mListenerRefList = new ArrayList<>();
	/**
	 * Keyed by widget id, so iteration order is not the settings order; display rank comes from
	 * mListWidgetIds instead.
	 */
	private Map<String, WidgetLoader> mWidgetLoaders = new HashMap<>();
	/**
	 * Emptied and refilled on every startLoadWidgets; itemsNotRetrieved uses it as the list of
	 * loaders to fall back on.
	 */
	private List<WidgetLoaderContent> mAggregatedWidgetLoaders = new ArrayList<>();
	/**
	 * True from construction and on every clean load; onWidgetItemsBuilt consumes it, so only the
	 * first build after such a load forces a clear.
	 */
	private boolean mShouldCleanListFirst;
	private final String mSectionId;
	/**
	 * Stays empty unless settings give a non-empty id array; while it is empty, onWidgetItemsBuilt
	 * assigns no rank positions.
	 */
	private List<String> mListWidgetIds;


	/**
	 * @param context
	 * @param sectionId The section id related to this manager
	 * 
	 * @see #addListener(WidgetManagerListener)
	 * @see #loadWidgets()
	 * @see #refreshAdWidgets()
	 * @see #cleanWidgetLoaders()
	 */
	public WidgetsManager(Context context, String sectionId) {
		this.mSectionId = sectionId;
		mContext = context;
		mShouldCleanListFirst = true;
		mListWidgetIds = new ArrayList<>();
	}

	/**
	 * Start loading widgets
	 */
	public void loadWidgets() {

		// When this is null or empty, no loader is created and listeners never hear back.
		String []widgetsArray = Settings.getGbsettingsSectionsWidgettargets(mSectionId);

		if (widgetsArray != null && widgetsArray.length > 0) {
			mListWidgetIds = Arrays.asList(widgetsArray);
		}

		WidgetLoader widgetLoader;
		boolean isNavbarTransparent = NavbarUtils.isNavbarTransparent(mSectionId);

		if (widgetsArray != null && widgetsArray.length > 0)
		{
			boolean firstWidget = true;

			for (String widgetId : widgetsArray)
			{
				widgetLoader = WidgetsFactory.createWidgetLoader(mContext, widgetId,
						this);
				// Skipped ids still sit in mListWidgetIds, so ranks keep gaps: with ids [a, b, c]
				// and b skipped, a gets rank 0 and c gets rank 2.
				if (widgetLoader == null || WidgetsSettings.getGbsettingsWidgetsNotvalid(widgetId))
					continue;

				// Only the first loader actually kept is marked, and it receives the navbar
				// transparency value rather than a fixed true.
				if (firstWidget)
				{
					widgetLoader.setIsFirstWidget(isNavbarTransparent);
					firstWidget = false;
				}
				widgetLoader.setIsNavbarTransparent(isNavbarTransparent);
				
				// An id listed twice replaces the earlier loader in the map.
				mWidgetLoaders.put(widgetId, widgetLoader);
			}

			// The first load asks for a cleared list and forces the aggregated request to refresh.
			startLoadWidgets(true, true);
		}
	}

	/**
	 * Refreshes the native ads (if the ads module is activated)
	 * <br>
	 * It will refresh the data
	 * */
	
	public void refreshWidgets() {

		if (AdsModuleManager.getInstance().isModuleActivated()) {
			AdsModuleManager.getInstance().getBridgeImplementation().getNativeAdsManagerInstance().refreshAds();
		}
		
		// Neither clears nor forces: mShouldCleanListFirst keeps its current value, and each
		// loader's own clear flag decides whether listeners replace their items.
		startLoadWidgets(false, false);
	}

	/**
	 * The main entry to retrieve all the data : build static data, aggregate
	 * {@link WidgetLoaderContent} data request (through
	 * {@link WidgetsRequestManager})
	 * 
	 * @param cleanListFirstCall
	 *            if true the next built items will clean the list first.
	 * @param forceRefresh
	 *            passed to the aggregated content data request
	 */
	private void startLoadWidgets(boolean cleanListFirstCall, boolean forceRefresh)
	{
		// Because of this clear, the isEmpty check below always passes.
		mAggregatedWidgetLoaders.clear();

		// The flag is only ever raised here, never lowered, so a pending clean from loadWidgets
		// survives a refresh that starts before any item is built.
		if (cleanListFirstCall)
			mShouldCleanListFirst = cleanListFirstCall;

		/*
		 * Aggregate data request
		 */
		if (mAggregatedWidgetLoaders.isEmpty()) 
		{
			// aggregate data request
			boolean isContainingContentURL = Utils.isStringNonNull(Settings.getGbsettingsSectionsContentsourceObject(mSectionId).getUrl());
			for (WidgetLoader widgetLoader : mWidgetLoaders.values()) 
			{
				// A loader joins the batch only when the section has a content URL, the loader is
				// a WidgetLoaderContent, and it is not standalone; every other loader builds its
				// items immediately.
				if (isContainingContentURL
						&& widgetLoader instanceof WidgetLoaderContent
						&& !widgetLoader.isStandalone())
				{
					mAggregatedWidgetLoaders.add((WidgetLoaderContent)widgetLoader);
				}
				else
				{
					widgetLoader.buildGBWidgetItems(); // manual/static content
				}
			}
		}

		// retrieve dynamic data
		WidgetsRequestManager.getInstance().retrieveAggregatedContentData(mSectionId, mAggregatedWidgetLoaders, this, forceRefresh);

		if (GBCommerceModuleManager.getInstance().isModuleActivated()) {
			GBCommerceModuleManager.getInstance().getBridgeImplementation().getCommerceWidgetsModule();
		}
		if (AdsModuleManager.getInstance().isModuleActivated()) 
		{
			// Re-armed on every load so home ads may show again.
			AdsModuleManager.getInstance().getBridgeImplementation().getAppOpenAdManagerInstance().setShouldDisplayHomeAds(true);
		}
	}
	
	public void refreshAdWidgets()
	{
		if (AdsModuleManager.getInstance().isModuleActivated())
		{
			AdsModuleManager.getInstance().getBridgeImplementation().getAppOpenAdManagerInstance().setShouldDisplayHomeAds(true);
			
			// Rebuild only the widgets of type 11
			for (WidgetLoader widgetLoader : mWidgetLoaders.values()) 
			{
				// Only loaders whose settings type equals 11 are rebuilt; the rest keep the items
				// they already built.
				if (WidgetsSettings.getGbsettingsWidgetsType(widgetLoader.mWidgetId) == 11)
					widgetLoader.buildGBWidgetItems();
			}
		}
	}

	/************************************************************************/
	/* ****************************** Listeners *****************************/
	/************************************************************************/

	/**
	 * Called by one of the {@link WidgetLoader} in case of success building the
	 * widget's data
	 * 
	 * @param listItems
	 *            the built list
	 */
	@Override
	public synchronized void onWidgetItemsBuilt(List<GBWidgetItem> listItems, String widgetId, boolean clearWidgetItemsFirst) {

		// The method is synchronized so that callbacks from several loaders cannot interleave the
		// rank stamping with the reset of mShouldCleanListFirst. indexOf returns -1 for an id
		// missing from the list. For example, widget "b" at index 1 building 3 items gives them
		// (rank, child) pairs (1,0), (1,1), (1,2).
		if (!listItems.isEmpty() && !mListWidgetIds.isEmpty())
		{
			int widgetPositionInRank = mListWidgetIds.indexOf(widgetId);
			for (int i = 0; i < listItems.size(); i++)
			{
				GBWidgetItem widgetItem = listItems.get(i);
				widgetItem.setWidgetRankPosition(widgetPositionInRank);
				widgetItem.setWidgetGroupChildPosition(i);
			}
		}

		notifyDataSetChanged(listItems, clearWidgetItemsFirst || mShouldCleanListFirst);
		// Consumed even when listItems is empty.
		mShouldCleanListFirst = false;
	}

	@Override
	public void onWidgetItemsNotRetrieved(String widgetId) {
		if (!mListenerRefList.isEmpty())
		{
			for (WeakReference<WidgetManagerListener> listenerRef : mListenerRefList) 
			{
				if (listenerRef!= null && listenerRef.get() != null)
					listenerRef.get().onDataRefreshedError();
			}
		}
	}

	/**
	 * Add listener that will get updates about data sets
	 * 
	 * @param listener
	 */
	public void addListener(WidgetManagerListener listener) {
		// A null listener is ignored; adding the same listener twice makes it get each call twice.
		if (listener != null) {
			this.mListenerRefList.add(new WeakReference<WidgetsManager.WidgetManagerListener>(listener));
		}
	}

	private void notifyDataSetChanged(List<GBWidgetItem> listItems, boolean cleanListFirst) {
		if (!mListenerRefList.isEmpty()) {
			for (WeakReference<WidgetManagerListener> listenerRef : mListenerRefList) 
			{
				if (listenerRef!= null && listenerRef.get() != null)
				{
					listenerRef.get().onDataRefreshedSuccess(listItems, cleanListFirst);
				}
			}
		}
	}

	@Override
	public void itemsRetrieved(IDataManager.ItemsAggregatedContainer itemsContainer) 
	{
		// Keys are widget ids. A key with no content loader is ignored, and a null or empty list
		// makes that loader fall back to buildGBWidgetItems.
		Map<String, List<GBItem>> dataMap = itemsContainer.itemsByIdMap;

		if (dataMap != null && !dataMap.isEmpty()) 
		{
			// create and display the corresponding {@link GBWidgetItem} using the data
			WidgetLoader widgetLoader;
			for (String key : dataMap.keySet()) 
			{
				widgetLoader = mWidgetLoaders.get(key);
				if (widgetLoader != null && widgetLoader instanceof WidgetLoaderContent)
				{
					List<GBItem> itemsData = dataMap.get(key);
					if (itemsData != null && !itemsData.isEmpty())
						((WidgetLoaderContent)widgetLoader).setIsContentFromCache(itemsContainer.isFromCache).createGBWidgetItemsFromDataList(itemsData);
					else 
						widgetLoader.buildGBWidgetItems();
				}
			}
		}
	}

	@Override
	public void itemsNotRetrieved() {
		// When the whole aggregated request fails, every batched loader falls back to building its
		// items on its own.
		if (!mAggregatedWidgetLoaders.isEmpty())
		{
			for (WidgetLoaderContent widgetLoader : mAggregatedWidgetLoaders) 
			{
				widgetLoader.buildGBWidgetItems();
			}
		}
	}
	
	/**
	 * When the widgetsManager is about to be disposed
	 * <br>
	 * It cleans every widget loader
	 */
	public void cleanWidgetLoaders()
	{
		// Only tells each loader to clean; the map and the listener list are left as they are.
		if (mWidgetLoaders != null && !mWidgetLoaders.isEmpty())
		{
			for (WidgetLoader widgetLoader : mWidgetLoaders.values()) 
			{
				widgetLoader.clean();
			}
		}
	}
}
