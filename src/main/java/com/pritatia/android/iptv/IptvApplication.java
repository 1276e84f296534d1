/*
 * Holds app-wide state in public fields that activities read and write directly through
 * getApplication(). The fields cover screen size, language, background, caches and parsed lists
 * such as messages and user info. Nothing here synchronizes access, so only localUpdateTime, a
 * ConcurrentHashMap, tolerates updates from several threads.
 */
package com.pritatia.android.iptv;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;

import com.pritatia.android.data.Advertise;
import com.pritatia.android.data.MFilms;
import com.pritatia.android.data.MType;
import com.pritatia.android.data.Messages;
import com.pritatia.android.data.UserInfo;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class IptvApplication extends Application{
	public Context context;
	public int background = R.drawable.main_bg1;
	public static final int Language_Set= 0;
	public static String appnames = "Iptv";
	/**
	 * A value of 1 selects the Thai label in HomeMenuActivity.setLanguage.
	 */
	public int language = 1;
	public int channel_max = 0;
	/**
	 * Values are soft references, so the garbage collector may clear an entry's drawable under
	 * memory pressure, and a lookup can return a reference whose get() is null.
	 */
	public Map<String, SoftReference<Drawable>> imageCache = new HashMap<String, SoftReference<Drawable>>();
	public Map<String, Bitmap> imagebitCache = new HashMap<String, Bitmap>();
	public String mac = null;
	// 現在城市
	public String currentCity = "";
	
	public Map<String, String> mainConfigMap = new HashMap<String, String>();
		
	// 現在城市內所有類別的影片
	public Map<String, List> columnToDoc = new HashMap<String, List>(); 
	
	public Map<String, List> columnMap = new HashMap<String, List>();
	
	//每個類別以及每個節目與伺服器端更新的時間
	public Map<Integer, Long> serverUpdateTime = new HashMap<Integer, Long>();
	
	// 每個類別以及每個節目與電視端更新的時間
	public Map<Integer, Long> localUpdateTime = new ConcurrentHashMap<Integer, Long>();
	
	//廣告
	public List<Advertise> adList = new ArrayList<Advertise>();
	
  	//現在的音乐列表
    public List<Map<String, String>> currentMusicList = null;
    /**
     * Starts null, as do mac, cookie and the music list, so readers must check for null before
     * use.
     */
    public List<Map<String, String>> currentPhotoList = null;
    public String path = "";//儲存路徑
    
    public Map<String ,MFilms> filmsMap = new HashMap<String, MFilms>();
    public int loadstate = 0;
    public String Coname = "";
    public String tempback = "";
    public int statelv4 = 0; 
    /**
     * Defaults of 1024 × 768 at density 1.0 stand until real values are stored, and
     * HomeMenuActivity scales its whole layout from these fields.
     */
    public int display_w = 1024;
    public int display_h = 768;
    public float dp = 1.0f;
    public int column_gr = 8;
    public String ScreenPlay = "";//內部or外部
    public String IpAddress = "";//ip address
    public String special_set = "";
    public int p2pset = 0;//加速器
    public String ch = "";
    public String server = "";
    public String mx = ""; 
    public String searchvod = "";
    public String itemclick = "0";
    public String datestr = "";
    public String duration = "0";
    public String channelnamex = "";
    /**
     * HomeMenuActivity resets this to 0 before it opens VodActivity.
     */
    public int serie_num = 0;
    
    public List<MType> typeList;
    public UserInfo userinfo;
    public List<Messages> messageList;
    public List<String> cookie = null;
    public Handler handler;
}
