package com.obvizo.v2.core.data.content;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Base64;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.DiskCache;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.network.GBNetworkManager;
import com.obvizo.v2.core.common.utils.network.HttpResult;
import com.obvizo.v2.core.data.images.plugins.DownloadSettingsIconsPlugin;
import com.obvizo.v2.core.data.images.plugins.DownloadSettingsImagePlugin;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.data.Settings;

import org.apache.commons.io.FileUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PluginFilesManager 
{
    /**
     * There is a single shared instance, so the base urls and cache are shared by all callers.
     */
    private static final PluginFilesManager ourInstance = new PluginFilesManager();

	private static final String TAG = PluginFilesManager.class.getSimpleName();

    public static PluginFilesManager getInstance() {
        return ourInstance;
    }

    // Disk cache for Settings related files
	DiskCache settingsCache = new DiskCache(GBApplication.getSandboxDirPrefix() + "settings");

	/**
	 * These fields are set by initDataManager, and cdnBaseUrl is null when the settings define no
	 * CDN.
	 */
	String settingsBaseUrl;
	String cdnBaseUrl;

    private PluginFilesManager()
    {
    }

    /**
     * Downloads the GBJSTK, html and plugin files described in the settings.
     * The failure callback is only notified when a callback is given.
     *
     */
    public void initDataManager(JsonNode settingsNode, boolean isJSONUpdated, OnDownloadCallback callback)
    {
    	settingsBaseUrl = GBLinksManager.getResourceBaseURLFromSettings(settingsNode);
    	cdnBaseUrl = Settings.getString(settingsNode.get("cdn"), "baseUrl", null);

		// With a null callback, a failed step does not stop the sequence, and the HTML and plugin
		// steps still run.
		if ( ! downloadGBJSTKFile(settingsNode, settingsBaseUrl, callback) && callback != null ) {
			callback.onDownloadFileFailed();
			return;
		}

		if ( ! downloadHtmlFiles(settingsNode, settingsBaseUrl, callback) && callback != null ) {
			callback.onDownloadFileFailed();
			return;
		}

		if ( ! downloadPluginFiles(settingsNode, settingsBaseUrl, isJSONUpdated, callback) && callback != null ) {
			callback.onDownloadFileFailed();
		}

    }

	/** The icons the screens draw by name (icons/<name>.png); the settings may name more ("icon" values). */
	private static final List<String> SETTINGS_ICON_NAMES = Arrays.asList("all_day", "arrow_drop_down", "arrow_drop_up", "bookmark_add", "bookmark_remove", "calendar", "clock",
			"close_big", "comment", "font_minus", "font_plus", "list", "location", "map_button", "purchase", "search", "share",
			"shopping_cart", "user");

	/**
	 * Downloads the settings' images (each "imageurl" and image "url") and icons into the settings image
	 * cache, relative ones from the CDN when defined, as initDataManager does the plugin files.
	 */
	public void downloadSettingsImages(JsonNode settingsNode, boolean isJSONUpdated, final OnDownloadCallback callback)
	{
		String baseUrl = Utils.isStringValid(cdnBaseUrl) ? cdnBaseUrl : settingsBaseUrl;
		Set<String> images = Settings.getStringValuesFromJson(settingsNode, "imageurl");
		for (JsonNode image : settingsNode.findValues("image")) images.addAll(Settings.getStringValuesFromJson(image, "url"));
		new DownloadSettingsImagePlugin(settingsNode, getSettingsResourceAbsoluteUrlMap(images, baseUrl), new DownloadSettingsImagePlugin.OnDownloadSettingsListener() {
			@Override public void progressIncrementation(int incrementProgress) { callback.progressIncrementation(incrementProgress); }
			@Override public void onImageDownloadFailed() { callback.onDownloadFileFailed(); }
		}, isJSONUpdated).runPluginBeforeHTTPRequest();

		Set<String> icons = new HashSet<>();
		for (String name : SETTINGS_ICON_NAMES) icons.add("icons/" + name + ".png");
		for (String name : Settings.getStringValuesFromJson(settingsNode, "icon")) icons.add("icons/" + name + ".png");
		new DownloadSettingsIconsPlugin(getSettingsResourceAbsoluteUrlMap(icons, baseUrl), new DownloadSettingsIconsPlugin.OnDownloadSettingsIconListener() {
			@Override public void progressIncrementation(int incrementProgress) { callback.progressIncrementation(incrementProgress); }
			@Override public void onIconDownloadFailed() { callback.onDownloadFileFailed(); }
		}, isJSONUpdated).runPluginBeforeHTTPRequest();
	}

	// Looks in the JSON for the gbjstk link, downloads it relative to the settings base URL and saves it in
	// settings folder
	// Also look in the cache if the file is already present
	private boolean downloadGBJSTKFile(JsonNode settingsNode, String settingsBaseUrl, OnDownloadCallback callback) {
		Set<String> plugins = Settings.getArrayStringValuesFromJson(settingsNode, "plugins");
		// TODO Refact - Use the filenames from the JSON instead of a fixed key ("GBJSTK.js")
		String filename = "GBJSTK.js";

		// Process
		// We read the GBJSTK url from cache to verify if we have to download the file again
		// At the end, we save the url in cache for the current gbjstkFileName
		for(String gbjstkfile : plugins) {

			// The previous url is read again on each loop turn because the turn before may have
			// just replaced it. It is "" when no url was ever saved.
			String oldUrlOfLocalGbjstkFile = readGBJSTKUrlOnCache();
			// If the parse JSON contains an absolute URL, we use it directly. Else, the gbjstk path is relative and we can to fill full path
			final String gbjstkFileUrl = gbjstkfile.startsWith("https://")?gbjstkfile:GBLinksManager.buildAbsoluteUrl(gbjstkfile, settingsBaseUrl);
			// Existing Gbjstk file isn't the same that the one in the JSON. We download current GBJSTK from server 
			if(!oldUrlOfLocalGbjstkFile.equals(gbjstkFileUrl)) {
				// Every entry is saved under the same "GBJSTK.js" name, so with several entries
				// the last downloaded one wins, and its url is the one remembered.
				if(downloadSaveFile(gbjstkFileUrl, filename, false)) {
					// Remember the url so the file is not downloaded again next time
					saveGBJSTKUrlOnCache(gbjstkFileUrl);
				}
				else {
					return false;
				}
			}
			if(callback != null) {
				callback.progressIncrementation(1);
			}
		}
		return true;
	}

    /**
     * Returns the file path of the GBJSTK.js file as required by Webview.
     * Never returns null but the contruct is buggy if you try to load a non existing file.
     *
     */
    public String getGBJSTKFilePath()
    {
		File gbjstkFile = settingsCache.getFile("GBJSTK.js", false, false);
    	String filepath="file://".concat(gbjstkFile.getAbsolutePath());
    	return filepath;
    }

	/*
    Returns the url of the GBJStk file that has been downloaded the last time
     */
	private String readGBJSTKUrlOnCache() {
		String OldUrlOfLocalGbjstkFile = "";
		// The url file holds one line. Only that first line is used.
		File gbjstkUrlFile = settingsCache.getFile("gbjstk_url", false);
		if(gbjstkUrlFile.exists())
		{
			try
			{
				BufferedReader bufReader = new BufferedReader(new FileReader(gbjstkUrlFile));

				// An empty file (an interrupted write) has no line, and counts as no url saved.
				String line = bufReader.readLine();
				if (line != null) {
					OldUrlOfLocalGbjstkFile = line;
				}

				bufReader.close();
			}
			catch (Exception e)
			{
				GBLog.e(TAG, "problem while reading GBJSTK url in cache", e);
			}
		}
		return OldUrlOfLocalGbjstkFile;
	}

	/*
	Saves the gbjstkFileUrl in a text file, replacing the previous one
	 */
	private void saveGBJSTKUrlOnCache(String gbjstkFileUrl) {

		//Create a text file with the gbjstk url link
		try {

			Writer out = new FileWriter(settingsCache.getFile("gbjstk_url", true));

			// Only the latest url is kept, because FileWriter truncates the file.
			out.write(gbjstkFileUrl + "\n");

			out.close();
		}
		catch(Exception ex){
			GBLog.e(TAG, "Can't writing GBJSTK url in text file", ex);
		}
	}

	public ArrayList<String> getGBJSTKFilenames() {

		// Returns null until a GBJSTK url has been saved at least once.
		File gbjstkFile = settingsCache.getFile("gbjstk_url", false);

		if(gbjstkFile.exists()) {

			ArrayList<String> filenames = new ArrayList<>();
			filenames.add(gbjstkFile.getName());
			filenames.add("GBJSTK.js");

			return filenames;
		}

		return null;
	}

    /**
     * Downloads the embedded html files.
     *
     * @param settingsNode
     * 
     */
    private boolean downloadHtmlFiles(JsonNode settingsNode, String url, OnDownloadCallback callback)
    {

		Set<String> fileUrls = Settings.getStringValuesFromJson(settingsNode, "sectionUrl");

		// We asbtractize here the base url so that we do not need to manipulate the relative urls in every code in the app
		// As a result, the foreach is needed so that each url is "qualifed" before begin given to datamanager
		final Map<String, String> mapofFileMap = getSettingsResourceAbsoluteUrlMap(fileUrls,  url);

		final Map<String, String> filesToDownloadMap =  removeUrlsOfHtmlFilesAlreadyInCache(mapofFileMap);
		if(callback != null) {
			// Files already in cache count as progress at once, so the progress total matches the
			// number of settings files.
			callback.progressIncrementation(mapofFileMap.size() - filesToDownloadMap.size());
		}
		GBLog.d(TAG, filesToDownloadMap.size() + " Html file(s) to download");
		for(String fileUrl : filesToDownloadMap.keySet())
		{
			String filename = filesToDownloadMap.get(fileUrl);

			GBLog.d(TAG, "Downloading " + fileUrl);
			if(downloadSaveFile(fileUrl, filename, true))
			{
				if(callback != null) {
					callback.progressIncrementation(1);
				}
			}
			else {
				return false;
			}
		}

		return true;
    }

	private Map<String, String> removeUrlsOfHtmlFilesAlreadyInCache(Map<String, String> mapofFileMap) {

		Map<String, String> htmlFilesToDownload = new HashMap<>();

		for(String filenameUrl : mapofFileMap.keySet()) {
			//We download html file only if doesn't exist because the condition to re-download the plugin files is when the GBJSTK file is updated
			//And this happen when url of file to take is always the same
			File cacheFile = settingsCache.getFile(mapofFileMap.get(filenameUrl), false, true);
			// HTML files are fetched only when absent and never refreshed here. Their urls do not
			// change between versions.
			if(!cacheFile.exists()) {

				htmlFilesToDownload.put(filenameUrl, mapofFileMap.get(filenameUrl));
			}
		}
		return htmlFilesToDownload;
	}
	
	/*
	Returns the urls of the files that still have to be downloaded
	 */
	private Set<String> removeUrlsOfFilesAlreadyInCache(Set<String> allFileUrls)
	{
		Set<String> newfileUrl = new HashSet<>();
		// Check the already downloaded plugins to know if we skip, or if we download
		Set<String> fileUrlInCache = getPluginsUrlFromTextFileInCache();
		if(fileUrlInCache == null) {

			newfileUrl.addAll(allFileUrls);
		}
		else {

			for ( String fileUrl : allFileUrls)
			{
				//Check if the plugin file is already in cache or not
				boolean pluginFileAlreadyInCache = false;
				try {
					pluginFileAlreadyInCache = settingsCache.getFile(getPluginFilenameFromUrl(fileUrl), false, false).exists();
				} catch (UnsupportedEncodingException e) {

				}

				// It means that the file is present in cached BUT it isn't in the cache txt file (it happens if user reinstall the application).
				// So we need to download again with the present urls
				if(!fileUrlInCache.contains(fileUrl) || !pluginFileAlreadyInCache)
				{
					newfileUrl.add(fileUrl);
				}
			}
		}
		return newfileUrl;
	}

    /**
     * Donwloads the plugins files and feed progress into the open popup.
     *
     * @param settingsNode
     * 
     */
    // FIXME join with downloadHtmlFiles
    private boolean downloadPluginFiles(JsonNode settingsNode, String url, boolean isJSONUpdated, OnDownloadCallback callback)
    {
		Set<String> fileUrls = Settings.getArrayStringValuesFromJson(settingsNode, "files");


		Set<String> allFileUrls = new HashSet<>(fileUrls.size());
		for(String fileUrl : fileUrls) {

			allFileUrls.add(fileUrl);
		}
		Set<String> newfileUrls = removeUrlsOfFilesAlreadyInCache(fileUrls);

		GBLog.d(TAG, newfileUrls.size() + " Plugin file(s) to download");

		Set<String> newfileUrlsDeobfuscated = new HashSet<>(newfileUrls.size());
		for(String fileUrl : newfileUrls) {
			try {
				// A url that fails to decode is logged and left out of both downloads. It still
				// goes into the saved list.
				newfileUrlsDeobfuscated.add(URLDecoder.decode(fileUrl, "UTF-8"));
			} catch (Exception e) {
				GBLog.e(TAG, e.getMessage(), e);
			}
		}

		Map<String, String> newsFilesMap = getSettingsResourceAbsoluteUrlMap(newfileUrlsDeobfuscated, url);

		List<String> filesPublished = new ArrayList<>();
		//Get publishes files if we have more than 5 files to download
		
		if(isJSONUpdated && newsFilesMap.size() > 5) {
			
			filesPublished = startNewDownloadSettingsPlugins(newsFilesMap, callback);
		}

		// At the end, eliminating already in cache plugins files, and download those that aren't
		// Downloading from the CDN if defined, we ensure we get an up to date file
		// FIXIT Verify we that we can have CDN in .tv
		final Map<String, String> cdnAbsoluteUrlMap = getSettingsResourceAbsoluteUrlMap(newfileUrlsDeobfuscated,
				Utils.isStringValid(cdnBaseUrl) ? cdnBaseUrl : url);

		// A file that fails to come in keeps the url list as it was, so it is fetched again next run.
		boolean everyFileSaved = true;
		for(String absolutCdnUrl : cdnAbsoluteUrlMap.keySet())
		{
			try
			{
				String filename = getPluginFilenameFromUrl(cdnAbsoluteUrlMap.get(absolutCdnUrl));

				// A null name means a ".." segment or an unknown url layout, so nothing is saved
				// for that url.
				if(filename == null) {
					continue;
				}

				// A file already written from the batch response is not fetched again, but only if
				// it really landed on disk.
				if(filesPublished.contains(filename)) {

					boolean publishedFileExists = settingsCache.getFile(filename, false, false).exists();
					if(publishedFileExists) {

						GBLog.d(TAG, "Plugin file " + filename + " already in cache");
						continue;
					}
				}
				GBLog.d(TAG, "Downloading " + absolutCdnUrl);
				HttpResult result;
				result = GBNetworkManager.instance().get(absolutCdnUrl, null);
				// A single non-2xx answer aborts the whole plugin step. The url list is then not
				// rewritten, so every file is retried on the next run. An unreadable file or an
				// exception on a single file is logged, and the loop goes on.
				if(!result.is2XX()){
					GBLog.important(TAG, String.format("Fail to download Plugins file %s, error %d. We STOP initialization", absolutCdnUrl, result.getHTTPCode()));
					//We stop Plugin initialization if unable to load important plugins files
					return false;


				}
				InputStream is = result.getDownloadStream();

				byte[] pluginFileData = Utils.getBinaryFromStream(is);

				if ( pluginFileData == null )
				{
					GBLog.e(TAG, "Error in plugin file " + absolutCdnUrl);
					everyFileSaved = false;
				}
				else
				{
					settingsCache.saveData(pluginFileData, filename, false);
				}
				if(callback != null) {
					callback.progressIncrementation(1);
				}
			}
			catch (Exception e)
			{
				GBLog.e(TAG, e.getMessage(), e);
				everyFileSaved = false;
			}
		}

		GBLog.important(TAG, "Plugins processed");

		// This writes every url listed in the settings, still encoded as in the JSON, because that
		// is the form removeUrlsOfFilesAlreadyInCache compares against next time.
		if (everyFileSaved) {
			savePluginfilesUrlsInCachesettingsCache(allFileUrls);
		}
		
		return true;
	    	
    }


	/**
	 * Returns true only for a 2xx answer with a readable body and a non-null filename. A failure
	 * is logged but not thrown.
	 */
	boolean downloadSaveFile(String fileUrl, String filename, boolean forceWebp)
	{
		boolean downloadSuccess = false;

		HttpResult result;
		result = GBNetworkManager.instance().get(fileUrl, null);
		if(!result.is2XX()){
			GBLog.w(TAG, String.format("Fail to download HTML file %s, error %d. Still we continue initialization...", fileUrl, result.getHTTPCode()));
		}else {
			InputStream is = result.getDownloadStream();

			byte[] pluginFileData = Utils.getBinaryFromStream(is);

			if (pluginFileData == null) {
				GBLog.e(TAG, "Error in plugin file " + fileUrl);
			} else if (filename != null) {
				settingsCache.saveData(pluginFileData, filename, forceWebp);
				downloadSuccess = true;
			}
		}

		return downloadSuccess;
	}

	// Maps a plugin file url to its path in the settings cache, or null if the url matches no known layout
	String getPluginFilenameFromUrl(String url) throws UnsupportedEncodingException {
		String filename = "";
		Pattern urlPattern = Pattern.compile(".*/([^\\?]+)");
		Matcher urlMatcher = urlPattern.matcher(url);

		Pattern sectionPattern = Pattern.compile("section/(\\d+)/");
		Matcher sectionMatcher = sectionPattern.matcher(url);
		if (urlMatcher.find()) {

			filename = urlMatcher.group(1);
			String decodedFilename = URLDecoder.decode(filename, "UTF-8");
			// The check runs on the decoded name, so an encoded ".." cannot escape the cache
			// folder once it is decoded.
			if (hasParentSegment(decodedFilename)) {
				return null;
			}
			if (sectionMatcher.find()) {
				return "/plugins/" + sectionMatcher.group(1) + "/" + decodedFilename;
			} else if (url.contains("root/scratch/")) {
				return "/scratch/" + decodedFilename;
			}
		}
		return null;
	}

	private static boolean hasParentSegment(String path) {
		// Both slash and backslash separate segments, so "a\..\b" and "a/../b" are both caught.
		for (String segment : path.split("[/\\\\]")) {
			if ("..".equals(segment)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Saves in a text file the urls of the plugins files processed
	 * 
	 * @param pluginFilesUrls
	 */
	private void savePluginfilesUrlsInCachesettingsCache(Set<String> pluginFilesUrls)
	{
		String[] urlsAsArray = pluginFilesUrls.toArray(new String[pluginFilesUrls.size()]);

		//Create a text file with the file url
	    try {

	        Writer out = new FileWriter(settingsCache.getFile("settings_plugin_urls", true));

	        for(String urls : pluginFilesUrls)
	        {
	        	// One url per line, matching how getPluginsUrlFromTextFileInCache reads them back.
	        	out.write(urls+"\n");
	        }

	        out.close();
	    }
	    catch(Exception ex){
	    	GBLog.e(TAG, "Can't writing plugins url in text file", ex); 
	    }
	}

	private Map<String, String> getSettingsResourceAbsoluteUrlMap(final Set<String> toQualify, final String baseurl)
	{
		final Map<String, String> mapofFileMap =  new HashMap<>();

		for(String file: toQualify)
		{
			String absoluteUrl = GBLinksManager.buildAbsoluteUrl(file, baseurl);
			// A key is the absolute url and its value the relative file. Duplicate absolute urls
			// keep only the last file.
			mapofFileMap.put(absoluteUrl, file);
		}

		return mapofFileMap;

	}

	private List<String> startNewDownloadSettingsPlugins(Map<String, String> pluginsFilesMapToDownload, OnDownloadCallback callback)
	{
		GBLog.d(TAG, "New Download process with  " + pluginsFilesMapToDownload.size() + " plugin files");
		List<String> publishedFiles = new ArrayList<>();

		String filename = "";
		try {

			// The request times out after 20000 ms. Any failure leaves the returned list short,
			// and the missing files are then fetched one by one.
			HttpResult result = GBNetworkManager.instance().post(GBApplication.getAppBaseUrl() + "/apiv3/getPublishedFiles",
					getParamsForPublishedFiles(pluginsFilesMapToDownload.keySet()), 20000, false);

			if (!result.is2XX()) {
				GBLog.w(TAG, "Impossible to submit POST request");
			} else {
				BufferedReader reader = new BufferedReader(new InputStreamReader(result.getDownloadStream()));

				// The response alternates url lines and base64 content lines, blocks separated by dashes
				String line = "";
				// The loop starts on an empty line, which matches no branch that saves anything. A
				// url line picks the target name, a content line is decoded and saved under it,
				// and a dash line clears it. If two content lines follow one url, the second
				// overwrites the first.
				while (line != null) {

					if (line.startsWith("http://") || line.startsWith("https://")) {
						// The response echoes the absolute url, which is looked up to get back the
						// relative path. Unknown urls clear the name, so their content is skipped.
						String pluginUrl = pluginsFilesMapToDownload.get(line);
						if (Utils.isStringValid(pluginUrl))
							filename = getPluginFilenameFromUrl(pluginUrl);
						else
							filename = "";
					} else if (!line.contentEquals("----------------")) {
						if (Utils.isStringValid(filename)) {
							byte[] decodedFileaData = Base64.decode(line, Base64.DEFAULT);
							settingsCache.saveData(decodedFileaData, filename, false);
							publishedFiles.add(filename);

							// Increase the progress bar of the loading
							if (callback != null)
								callback.progressIncrementation(1);
						}
					} else {
						filename = "";
					}

					line = reader.readLine();
				}

				reader.close();
			}
		} catch (Exception ex) {

			GBLog.e(TAG, "Error while asking for published files for plugins", ex);
		}


		return publishedFiles;
	}

	Map<String, String> getParamsForPublishedFiles(Set<String> fileUrlsToDownload)
	{
		Map<String, String> params = new LinkedHashMap<>();
		params.put("format", "text");
		StringBuilder sb = new StringBuilder();
		for(String fileUrl : fileUrlsToDownload)
		{
			sb.append("&files[]=").append(fileUrl);
		}
		// The first "&files[]=" is dropped because the key itself supplies the first "files[]=".
		// For {a, b} the value is "a&files[]=b".
		params.put("files[]", sb.toString().replaceFirst("&files\\[\\]=", ""));

		return params;
	}

	ArrayList<String> getAllSettingsFilesInCachesWithoutJsonsAndTimestamps()
	{
		// Let's gather the files in cache to vacuum first
		ArrayList<String> allFilesNamesInCache = settingsCache.getAllFilesNamesInCacheRootDirectory();
		// An empty cache is returned as is, since there is nothing to filter.
		if ( allFilesNamesInCache.size() == 0)
		{
			return allFilesNamesInCache;
		}

		// Let's get rid of the JSONs
		String settings_gbj_cache = Settings.getLang() + "__json";
		String settings_json_cache = "settings_json";
		String settings_timestamp_cache = "settings_timestamp";
		String settings_timestamp_new_cache = Settings.getLang() + "_timestamp";

		String internalCacheJsonSettings = "settings_plugin_urls";
		String internalCacheAppVersion = "gbapp_version";
		ArrayList<String> cachesToIgnore = new ArrayList<>();
		cachesToIgnore.add(settings_gbj_cache);
		cachesToIgnore.add(settings_json_cache);
		cachesToIgnore.add(settings_timestamp_cache);
		cachesToIgnore.add(settings_timestamp_new_cache);
		cachesToIgnore.add(internalCacheJsonSettings);
		cachesToIgnore.add(internalCacheAppVersion);

		for (String cache : cachesToIgnore)
		{
			// Cache names may differ depending on the getFile flags, so both forms are tried
			// before the name is left in the list.
			String cacheGBJSTKName = settingsCache.getFile(cache, false).getName();
			if (allFilesNamesInCache.contains(cacheGBJSTKName))
			{
				allFilesNamesInCache.remove(cacheGBJSTKName);
			}
			else
			{
				cacheGBJSTKName = settingsCache.getFile(cache, false, false).getName();
				if (allFilesNamesInCache.contains(cacheGBJSTKName))
				{
					allFilesNamesInCache.remove(cacheGBJSTKName);
				}
			}
		}

		return allFilesNamesInCache;
	}

	/**
	 * 
	 * Reads the file with the urls of the downloaded plugins
	 * 
	 * @return The urls of the files already downloaded into a Set<String> format
	 * 
	 */
	Set<String> getPluginsUrlFromTextFileInCache()
	{
		File textFile = settingsCache.getFile("settings_plugin_urls", false);
		String line;

		// An empty set means no list was ever saved, or it could not be read.
		Set<String> plugins = new HashSet<>();
		if(textFile.exists())
		{
			try
			{
				BufferedReader bufReader = new BufferedReader(new FileReader(textFile));

				while( (line=bufReader.readLine()) != null )
				{
					plugins.add(line);
				}

				bufReader.close();
			}
			catch (Exception e)
			{
				GBLog.e(TAG, "problem while reading plugins urls in cache", e);
		    }
		}
		return plugins;
	}

	public String getHTML(String url) {
		return getHTML(url, true);
	}

	public String getHTML(String url, boolean compressed) {
		try {
			// Compressed defaults to true in the one-argument overload. Any read failure gives
			// null.
			final String html = settingsCache.getText(url, compressed);
			return html;
		} catch (Exception e) {
			GBLog.w(TAG, "HTML file impossible to get " + url);
			return null;
		}
	}

	public void saveHTML(String url, String html) {
		try {
			settingsCache.saveText(url, html, false);
		} catch (Exception e) {
			GBLog.w(TAG, "HTML file impossible to get " + html);
		}
	}

	public String getPluginsBaseUrl(String pluginsNamesUpperCase)
	{
		// return file path to pluging folder
		File gbjstkFile = settingsCache.getFile("/plugins/" + pluginsNamesUpperCase + "/", false, false);
		String internalPath = "file://" + gbjstkFile.getAbsolutePath();
		return internalPath;
	}

	/**
	 * The returned file always sits directly in the external "cache" folder, named by the last
	 * path segment. Two plugins with the same file name share one copy.
	 */
	private File getExternalStoreFile(String sourceFile) {
		String path = GBApplication.getAppContext().getExternalFilesDir(null) + "/cache";
		String filename = sourceFile;

		String[] directories = sourceFile.split("/");

		if (directories != null && directories.length > 1) {

			for (int i = 0; i < directories.length - 1; i++) {

				if (!path.endsWith("/") && !directories[i].startsWith("/")) {

					path += "/";
				}

				path += directories[i];

			}

			filename = directories[directories.length - 1];
		}

		File extCacheDir = new File(GBApplication.getAppContext().getExternalFilesDir(null), "cache");
		if (!extCacheDir.exists()) {

			boolean success = extCacheDir.mkdir();
			GBLog.d(TAG, "External Storage created: " + success);
		}

		File dest = new File(extCacheDir, filename);
		return dest;
	}

	private File exportPrivateFile(File source) {
		File dest = null;

		try {
			if (source != null && source.exists()) {

				dest = getExternalStoreFile(source.getName());
				// An earlier export is reused only while it holds the source's content.
				if (dest.exists() && FileUtils.contentEquals(source, dest)) {

					return dest;
				}

				dest.createNewFile();

				Utils.copyFiles(source, dest);
			}
		} catch (Exception ex) {
			GBLog.e(TAG, ex.getMessage(), ex);
		}

		return dest;
	}

	public void openPDFFile(Activity activity,final String myfileUrl) {
		try {


			final String filename = getPluginFilenameFromUrl(myfileUrl);
			// A url of no known layout has no cache name: it is fetched as a remote file, which
			// falls back to the online viewer.
			if (filename == null) {
				openRemotePdfFile(activity, myfileUrl);
				return;
			}

			File source = settingsCache.getFile(filename, false, false);

			// The private cached file is exported on each open: the external copy is named by the
			// last segment alone, so it may be another section's or an older version.
			File dest = exportPrivateFile(source);

			//Open the local copy when we have one, otherwise download the remote version
			if(dest != null && dest.exists())
			{
				openPDFExternally(activity, dest);
			}
			else
			{
				// When there is no local copy, the file is downloaded, and this method runs again
				// once the save succeeds.
				openRemotePdfFile(activity, myfileUrl);
			}

			GBLog.d(TAG, "File: " + source.getAbsolutePath() + " exists: " + source.exists());
		}
		catch (Exception ex)
		{
			GBLog.e(TAG, ex.getMessage(), ex);
		}
	}

	/**
	 * This function calls ACTION_VIEW with PDF mime type that an Intent to search for PDF viewers and open the pdf that the user downloaded.<br/>
	 *
	 */
	public boolean openPDFExternally(Context context, File file){
		// TODO use the webkit pdfviewer to remove flag and debug from pdf url
		Uri uri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName()+".provider", file);

		// Setting the data and the MIME type of the intent
		Intent pdfViewIntent = new Intent(Intent.ACTION_VIEW);
		pdfViewIntent.setDataAndType(uri, "application/pdf");
		pdfViewIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// The viewer app needs the read grant to open the content uri.
		pdfViewIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		// NEW_TASK lets a non-Activity context start the viewer.
		pdfViewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try
		{
			context.startActivity(pdfViewIntent);
			return true;
		}
		catch(ActivityNotFoundException e)
		{
			Toast.makeText(context, Languages.getPdfreaderAppNotFound(), Toast.LENGTH_SHORT).show();
			return false;
		}
	}

	/**
	 * Asynchronously downloads the file and saves it in the settings cache to open it through an external pdf reader application.
	 * Falls back to an online viewer when the download fails.
	 * @param activity
	 * @param myfileUrl
	 */
	private void openRemotePdfFile(final Activity activity, final String myfileUrl) {
		try {
			final StringBuilder fileurl = new StringBuilder();
			// Relative paths are made absolute on the app base url before download.
			if (!myfileUrl.startsWith("http"))
				fileurl.append(GBLinksManager.getAppBaseURL()).append(myfileUrl);
			else
				fileurl.append(myfileUrl);

			final String filename = getPluginFilenameFromUrl(myfileUrl);


			new AsyncTask<Void, Void, Boolean>() {
				ProgressDialog progressDialog;

				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					progressDialog = new ProgressDialog(activity);
					progressDialog.setCancelable(true);
					progressDialog.setTitle(Languages.getPullToRefreshLoading());
					progressDialog.show();
				}

				@Override
				protected Boolean doInBackground(Void... params) {
					String pdfFileUrl = fileurl.toString();
					return downloadSaveFile(pdfFileUrl, filename, false);
				}

				@Override
				protected void onPostExecute(Boolean result) {
					super.onPostExecute(result);
					// If the user cancelled the dialog, neither the reopen nor the online viewer
					// is started.
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
						if (result)
							openPDFFile(activity, myfileUrl);
						else {
							// The online viewer gets the absolute url inline, without further
							// encoding.
							String googleViewUrl = "https://docs.google.com/gview?embedded=true&url=" + fileurl.toString();
							IntentUtils.doActionView(activity, googleViewUrl);
						}
					}

					progressDialog = null;
				}
			}.execute();
		}catch(Exception e){
			GBLog.e(TAG, e.getMessage(), e);
		}
	}
}
