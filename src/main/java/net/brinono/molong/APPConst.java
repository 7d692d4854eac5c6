/*
 * Holds shared constants: the page URL the game web view loads, alternative page URLs, the
 * double-back exit window and the log tag.
 */
package net.brinono.molong;

public class APPConst {
	/**
	 * Loaded by TBS_Webview.initWebview; unlike the others it is not final, so it can be
	 * reassigned before the web view is created.
	 */
	public static String GAME_URL = "https://play.example/android.html?ad_link=android&td_channelid=android"; // 游戏链接

	/**
	 * Each alternative URL differs only in page path and in its ad_link, td_channelid and optional
	 * channel query values.
	 */
	public static final String GAME_URL_CPS = "https://play.example/main.html?ad_link=cps&td_channelid=cps";
	public static final String GAME_URL_TIEBA = "https://play.example/baidu_tieba.html?ad_link=tieba&td_channelid=tieba";
	public static final String GAME_URL_BD = "https://play.example/baidu_ad.html?ad_link=baidu_ad&td_channelid=baidu_ad";
	public static final String GAME_URL_SG = "https://play.example/sougou_ad.html?ad_link=sougou_ad&td_channelid=sougou_ad";
	public static final String GAME_URL_YPW = "https://play.example/youpinwei.html?ad_link=netease_youpinwei&td_channelid=netease_youpinwei";
	public static final String GAME_URL_U77 = "https://play.example/u77.html?ad_link=u77&td_channelid=u77";
	public static final String GAME_URL_HAOYOU = "https://play.example/main.html?channel=40&ad_link=haoyou&td_channelid=haoyou";
	public static final String GAME_URL_KUKUPAO = "https://play.example/kukupao.html?ad_link=kukupao&td_channelid=kukupao";
	public static final String GAME_URL_GDT = "https://play.example/guangdiantong.html?ad_link=guangdiantong&td_channelid=guangdiantong";
	public static final String GAME_URL_MAOZHUA = "https://play.example/main.html?channel=39&ad_link=maozhua&td_channelid=maozhua";


	/**
	 * Milliseconds; a second back press within this gap of the first one exits the app.
	 */
	public static final int BACK_GAP_TIME = 1000;
	/**
	 * Tag passed to every Log and TbsLog call in TBS_Webview.
	 */
	public static final String GAME_TAG = "TBS_CORE";
}
