/*
 * Holds application-wide constants that the rest of the app reads directly. They cover anonymous
 * login values, cover file names, media mode keys, service and store endpoints, thread pool sizes,
 * timeouts, and broadcast and intent keys. A few fields are not final and can be reassigned at
 * runtime.
 */
package com.prilano.configs;

public class myConfig {
	public static final String CopyRight 							= "@2012 vendor.example.";
	public static final String WebSideCompany 						= "www.ebookstore.example";
	
	
	public static final String anonymousUser 						= "YOUR_ANONYMOUS_USER";
	public static final String anonymousPassword 					= "YOUR_ANONYMOUS_PASSWORD";
	/**
	 * EbookDownloadAdapter sends nameFCover as the pBookPage parameter when it requests a book's
	 * cover image.
	 */
	public static final String nameFCover 							= "tconfig.fcover";
	public static final String nameFsideCover 						= "tconfig.fsidecover";
	
	/**
	 * Keys that tell automatic video and voice mode apart from custom mode.
	 */
	public static final String VideoAuto							= "video_auto";
	public static final String VideoCustom							= "video_custom";
	public static final String VoiceAuto							= "voice_auto";
	public static final String VoiceCustom							= "voice_custom";
	
	public static final String URL_DRM_DEFAULT						= "http://www.drm-service.example/service/";//Url Service
	
	//App ID
	public static final String APP_ID								= "YOUR_APP_ID";
	
	//DB
	public static final String vDefaultDRMName 						= "Default Library";
	
	/**
	 * Each pool or worker count is set to 1.
	 */
	public static final int ShelfThreadPoolSize			= 1;
	public static final int ReaderThreadPoolSize		= 1;
	public static final int ThreadDownloader			= 1;
	public static final int ThumbThreadPoolSize			= 1;
	
	//Timeouts
	public static final int vTimeOutLoadBitmap			= 10000;
	public static final int vTimeOutLoadWebView			= 50000;
	public static final int vTimeOutLoadAttackFile		= 2000;
	
	//Display time Toast
	public static final int timeDisplayToast			= 10000;
	
	//broadcastReceiver
	public static String PROGRESS_DIALOG_BROADCAST_INIT				= "Progress.Init";
	/**
	 * Unlike PROGRESS_DIALOG_BROADCAST_INIT above, these progress action and extra keys are final.
	 */
	public static final String PROGRESS_DIALOG_BROADCAST_INIT_MESSAGE	= "Progress.Init.Message";
	public static final String PROGRESS_DIALOG_BROADCAST_UPDATE		= "Progress.Update";
	public static final String PROGRESS_DIALOG_BROADCAST_FINISH		= "Progress.Finish";
	public static final String PROGRESS_DIALOG_INT_VALUE			= "Progress.value";
	public static final String PROGRESS_ID_PROCESS					= "Progress.Id";
	
	//ShelfListView
	public static final String IMAGEVIEW_ICON_BOOK_NEW_VISIBLE		= "ImageViewIconBookNew.Visible";
	/**
	 * Keys used by ShelfListView to show or hide its new-book and download icons.
	 */
	public static final String IMAGEVIEW_ICON_BOOK_NEW_INVISIBLE	= "ImageViewIconBookNew.InVisible";
	public static final String IMAGEVIEW_ICON_DOWNLOADBOOK_VISIBLE	= "ImageViewIconDownloadBook.Visible";
	public static final String IMAGEVIEW_ICON_DOWNLOADBOOK_INVISIBLE= "ImageViewIconDownloadBook.InVisible";


	//My Store
	public static String urlStore	 = "http://store.ebookstore.example/index.php";
	/**
	 * Like urlStore above and URL_CONFIG below, these store page addresses are not final, so code
	 * can overwrite them at runtime.
	 */
	public static String urlEBookClud= "http://store.ebookstore.example/ebook_club.php";
	public static String urlMyLibrary= "http://store.ebookstore.example/library.php";

	//Config service
	public static String URL_CONFIG = "http://config.example/service/getwebconfig";
}
